/*
 * Carries one hardware management command, either supplied directly or built from a DOM node.
 * Parsing sets the command ACTIVE, then scans the node's direct children. Each child that has
 * content is matched by name against ten decoded tag names, and the match selects which setter
 * receives the trimmed text of its first child. Children with unknown names are ignored. When a
 * name repeats, the later child overwrites the earlier value.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwCommand;
import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * Message carrying a hardware management command parsed from XML.
 **/
public class HwManagementMessage extends BaseMessage {

  /**
   * Never null when built through the parsing constructor; the other constructor stores whatever
   * it is given.
   */
  private HwCommand command;
  
  public HwManagementMessage(int scenarioId, HwCommand command) {
    super(scenarioId);
    this.command = command;
  }
  
  public HwManagementMessage(int scenarioId, Node node) throws Exception {
    super(scenarioId);
    this.command = new HwCommand();
    
    // The state is forced to ACTIVE for every parsed command and is not read from the XML.
    this.command.setState(HwCommand.HwState.ACTIVE);
    
    // Parse the child elements

    NodeList nodeList = node.getChildNodes();
    for(int i=0; i<nodeList.getLength(); i++) {
      Node subNode = nodeList.item(i);     
      // Text nodes and empty elements have no first child, so this check skips whitespace between
      // elements and leaves fields unset for empty tags.
      Node childNode = subNode.getFirstChild();
      if (childNode == null) {
        continue;
      }
      
      // Every branch ends in continue, so a child feeds at most one setter, and the tests are in
      // setter order, not index order.
      if (nodeList.item(i).getNodeName().equals(tagNames[0x00])) {
        command.setIdentifier(childNode.getNodeValue().trim());
        continue;
      }
      
      if (nodeList.item(i).getNodeName().equals(tagNames[0x05])) {
        command.setName(childNode.getNodeValue().trim());
        continue;
      }
      
      if (nodeList.item(i).getNodeName().equals(tagNames[0x06])) {
        command.setType(childNode.getNodeValue().trim());
        continue;
      }
      
      if (nodeList.item(i).getNodeName().equals(tagNames[0x03])) {
        command.setStatus(childNode.getNodeValue().trim());
        continue;
      }
      
      if (nodeList.item(i).getNodeName().equals(tagNames[0x01])) {
        // The count arrives as trimmed text; any conversion is left to HwCommand.
        command.setCount(childNode.getNodeValue().trim());
        continue;
      }
      
      if (nodeList.item(i).getNodeName().equals(tagNames[0x02])) {
        command.setValue(childNode.getNodeValue().trim());
        continue;
      }
      
      if (nodeList.item(i).getNodeName().equals(tagNames[0x07])) {
        command.setResult(childNode.getNodeValue().trim());
        continue;
      }
      
      if (nodeList.item(i).getNodeName().equals(tagNames[0x08])) {
        command.setReason(childNode.getNodeValue().trim());
        continue;
      }
      
      if (nodeList.item(i).getNodeName().equals(tagNames[0x09])) {
        command.setDetails(childNode.getNodeValue().trim());
        continue;
      }
      
      if (nodeList.item(i).getNodeName().equals(tagNames[0x04])) {
        // Index 4 is checked last, so the time tag is tried only after all the other names fail to
        // match.
        command.setTime(childNode.getNodeValue().trim());
        continue;
      }
    }    
  }
  
  public HwCommand getCommand() {
    return command;
  }
  
  /**
   * Ten element names, indexed by position, decide which HwCommand setter each child feeds.
   */
  private static final String[] tagNames;

  static {
    String[] a = new String[10];
    a[0] = decode("");
    a[1] = decode("");
    a[2] = decode("");
    a[3] = decode("");
    a[4] = decode("");
    a[5] = decode("");
    a[6] = decode("");
    a[7] = decode("");
    a[8] = decode("");
    a[9] = decode("");
    tagNames = a;
  }

  // Strings are stored XOR-masked with a five-step key
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key repeats every five characters, in the order 53, 66, 91, 103, 82; for example,
      // index 6 gives 6 % 5 = 1 and key 66.
      switch (i % 5) {
        case 0:
          key = 53;
          break;
        case 1:
          key = 66;
          break;
        case 2:
          key = 91;
          break;
        case 3:
          key = 103;
          break;
        default:
          key = 82;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning lets equal names share one pooled String.
    return new String(chars).intern();
  }
}
