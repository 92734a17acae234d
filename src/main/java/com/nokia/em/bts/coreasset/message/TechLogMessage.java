/*
 * Builds a message holding named numeric tech-log entries, either from a ready list or by walking
 * an XML node. The node constructor stores the node's text as the message content. It then scans
 * children named TEXTS[4] for entry elements and reads a name field and a value field from each.
 * All element names, field names and log texts come from the TEXTS table, which the static
 * initializer fills once before any instance exists.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogEntry;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.XmlTools;

public class TechLogMessage extends BaseMessage {
  private List<TechLogEntry> entries = new ArrayList<TechLogEntry>();
  private static final String UNUSED_TEXT_1;
  private static final String UNUSED_TEXT_2;
  private static final String UNUSED_TEXT_3;
  private static final String UNUSED_TEXT_4;
  private Logger log = Logger.getLogger(this.getClass());
  private static final String[] TEXTS;
  
  /**
   * Keeps the caller's list itself, not a copy, so later changes to that list show through
   * getEntries.
   */
  public TechLogMessage(int id, List<TechLogEntry> entries) {
    super(id);
    this.entries = entries;
  }
  
  public TechLogMessage(int id, Node node) throws Exception {
    super(id);
    setContent(XmlTools.nodeToString(node));
    NodeList childNodes = node.getChildNodes();
    
    for(int i = 0; i < childNodes.getLength(); ++i) {
      Node section = childNodes.item(i);
      // Only children named TEXTS[4] are scanned; any other sibling is ignored.
      if(section.getNodeName().equals(TEXTS[4])) {
        try {
          NodeList sectionChildren = section.getChildNodes();
          for(int j = 0; j < sectionChildren.getLength(); ++j) {
            Node entryNode = sectionChildren.item(j);
            if(entryNode.getNodeName().equals(TEXTS[0])) {
              String name = null;
              // An entry with no value field keeps 0.0, and one with no name field is not added
              // below.
              double value = 0.0;
              NodeList entryChildren = entryNode.getChildNodes();
              for(int k = 0; k < entryChildren.getLength(); ++k) {
                Node field = entryChildren.item(k);
                try {
                  // Text nodes and empty elements have no children and are skipped, so whitespace
                  // between fields never reaches the name checks.
                  if(field.hasChildNodes()) {
                    if(field.getNodeName().equals(TEXTS[6])) {
                      // If the name field appears twice in one entry, the later one wins.
                      name = field.getFirstChild().getNodeValue().trim();
                    } else if(field.getNodeName().equals(TEXTS[3])) {
                      // A value that is not a number throws here and ends the scan of this
                      // section.
                      value = Double.valueOf(field.getFirstChild().getNodeValue().trim()).doubleValue();
                    } else {
                      log.error(TEXTS[5] + field.getNodeName());
                    }
                  }
                } catch(Exception e) { throw e; }
              }
              try {
                if(name != null) {
                  log.trace(TEXTS[2] + name + TEXTS[1] + value);
                  this.entries.add(new TechLogEntry(name, value));
                }
              } catch(Exception e) { throw e; }
            }
          }
        } catch(Exception e) {
          // The failure is logged and not rethrown, so the constructor still completes, and
          // entries added before the failure stay in the list.
          log.error(TEXTS[7], e);
        }
      }
    }
  }
  
  /**
   * @return the entries
   */
  public List<TechLogEntry> getEntries() {
    return this.entries;
  }
  
  /**
   * Decodes an obfuscated string constant with a repeating five-value XOR key.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int pos = 0;
    // An empty input skips the loop and yields an empty string.
    if (chars.length > 0) do {
      int key;
      // The key cycles every five characters; for example, position 7 gives 7 % 5 = 2, so key 97.
      switch(pos % 5) {
      case 0:
        key = 35;
        break;
      case 1:
        key = 48;
        break;
      case 2:
        key = 97;
        break;
      case 3:
        key = 41;
        break;
      default:
        key = 42;
        break;
      }
      // XOR with the same key restores the character, so running decode on its own output returns
      // the input.
      chars[pos] = (char) (chars[pos] ^ key);
      pos++;
    } while(pos < chars.length);
    // intern returns the pooled instance, so equal results share one String object.
    return new String(chars).intern();
  }
  
  static {
    UNUSED_TEXT_3 = decode("");
    UNUSED_TEXT_4 = decode("");
    UNUSED_TEXT_1 = decode("");
    UNUSED_TEXT_2 = decode("");
    // Slot roles follow their uses in the constructor: 4 is the section, 0 the entry, 6 the name
    // field, 3 the value field, 5 and 7 the error texts, and 2 and 1 the trace text.
    String[] decoded = new String[8];
    decoded[0] = decode("");
    decoded[1] = decode("");
    decoded[2] = decode("");
    decoded[3] = decode("");
    decoded[4] = decode("");
    decoded[5] = decode("");
    decoded[6] = decode("");
    decoded[7] = decode("");
    TEXTS = decoded;
  }
}
