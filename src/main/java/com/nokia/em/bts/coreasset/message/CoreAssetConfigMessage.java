/*
 * Builds a configuration message from a scenario id plus either explicit values or an XML node.
 * The XML constructor reads a mode element and a file-transfer element from the node's document,
 * matching tag names and values against a static name table. That table is filled once by the
 * class initializer through decode. The mode and transfer settings are set only during
 * construction and exposed through read-only getters.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CoreAssetConfigMessage
  extends BaseMessage
{
  /**
   * Stays null unless the three-argument constructor supplies it or the XML holds a non-empty
   * transfer element.
   */
  private FileTransferInfo transferSettings;
  /**
   * The value -1 means no recognised mode was found.
   */
  private int mode;
  
  public CoreAssetConfigMessage(int scenarioId, int mode)
  {
    super(scenarioId);
    this.mode = mode;
  }
  
  public CoreAssetConfigMessage(int scenarioId, int mode, FileTransferInfo transferSettings)
  {
    super(scenarioId);
    this.mode = mode;
    this.transferSettings = transferSettings;
  }
  
  public final FileTransferInfo getTransferSettings()
  {
    return this.transferSettings;
  }
  
  public CoreAssetConfigMessage(int scenarioId, Node node)
    throws Exception
  {
    super(scenarioId);
    int traceFlag = MessageFlags.trace;
    this.mode = -1;
    // Both lookups go through getOwnerDocument, so they search the whole document rather than only
    // the subtree under node, and only the first matching element is used.
    NodeList modeNodes = node.getOwnerDocument().getElementsByTagName(xmlTagNames[7]);
    modeBlock:
    if ((modeNodes.getLength() > 0) && (modeNodes.item(0).hasChildNodes()))
    {
      String value = modeNodes.item(0).getFirstChild().getNodeValue().trim();
      // The trimmed text is compared without regard to case. With the trace flag at zero, the
      // first match leaves the block; for example, text equal to entry 8 yields 42.
      if (value.equalsIgnoreCase(xmlTagNames[4]))
      {
        this.mode = 34;
        if (traceFlag == 0) {
          break modeBlock;
        }
      }
      if (value.equalsIgnoreCase(xmlTagNames[8]))
      {
        this.mode = 42;
        if (traceFlag == 0) {
          break modeBlock;
        }
      }
      if (value.equalsIgnoreCase(xmlTagNames[3]))
      {
        this.mode = 41;
        if (traceFlag == 0) {
          break modeBlock;
        }
      }
      // Reached when no entry matched, which keeps mode at -1.
      this.mode = -1;
    }
    NodeList transferNodes = node.getOwnerDocument().getElementsByTagName(xmlTagNames[2]);
    // Without a non-empty transfer element, transferSettings stays null; mode has already been set
    // by this point.
    if ((transferNodes.getLength() <= 0) || (!transferNodes.item(0).hasChildNodes())) {
      return;
    }
    NodeList children = transferNodes.item(0).getChildNodes();
    // Any setting whose child element is absent keeps the default that FileTransferInfo gives it.
    this.transferSettings = new FileTransferInfo();
    int index = 0;
    while (index < children.getLength())
    {
      Node child = children.item(index);
      // Children with no content of their own, such as whitespace text between elements, are
      // skipped.
      childBlock:
      if (child.hasChildNodes())
      {
        String name = child.getNodeName();
        if (name.equalsIgnoreCase(xmlTagNames[5]))
        {
          this.transferSettings.setHost(child.getFirstChild().getNodeValue().trim());
          if (traceFlag == 0) {
            break childBlock;
          }
        }
        if (name.equalsIgnoreCase(xmlTagNames[1]))
        {
          this.transferSettings.setUser(child.getFirstChild().getNodeValue().trim());
          if (traceFlag == 0) {
            break childBlock;
          }
        }
        if (name.equalsIgnoreCase(xmlTagNames[6]))
        {
          this.transferSettings.setPath(child.getFirstChild().getNodeValue().trim());
          if (traceFlag == 0) {
            break childBlock;
          }
        }
        if (name.equalsIgnoreCase(xmlTagNames[0])) {
          // The password is stored as a char array rather than a String.
          this.transferSettings.setPassword(child.getFirstChild().getNodeValue().trim().toCharArray());
        }
      }
      index++;
      if (traceFlag != 0) {
        break;
      }
    }
  }
  
  public final int getMode()
  {
    return this.mode;
  }
  
  private static final String unusedTagCharlie;
  private static final String unusedTagAlpha;
  private static final String unusedTagDelta;
  private static final String unusedTagBravo;
  private static final String unusedTagIndia;
  private static final String unusedTagHotel;
  private static final String unusedTagEcho;
  private static final String unusedTagGolf;
  private static final String unusedTagFoxtrot;
  /**
   * Entries 7 and 2 name the mode and transfer elements. Entries 4, 8 and 3 are the accepted mode
   * values, and entries 5, 1, 6 and 0 name the host, user, path and password children.
   */
  private static final String[] xmlTagNames;
  
  static
  {
    unusedTagEcho = decode("");
    unusedTagAlpha = decode("");
    unusedTagGolf = decode("");
    unusedTagDelta = decode("");
    unusedTagIndia = decode("");
    unusedTagFoxtrot = decode("");
    unusedTagBravo = decode("");
    unusedTagCharlie = decode("");
    unusedTagHotel = decode("");
    // The table is filled in a local array and assigned once, as the final field requires.
    String[] names = new String[9];
    names[0] = decode("");
    names[1] = decode("");
    names[2] = decode("");
    names[3] = decode("");
    names[4] = decode("");
    names[5] = decode("");
    names[6] = decode("");
    names[7] = decode("");
    names[8] = decode("");
    xmlTagNames = names;
  }
  
  // XORs each character with a repeating five-value key and interns the result.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 97;
        break;
      case 1: 
        key = 72;
        break;
      case 2: 
        key = 43;
        break;
      case 3: 
        key = 63;
        break;
      default: 
        key = 105;
      }
      // XOR with the same key restores the input, so the same routine both encodes and decodes.
      chars[i] = ((char)(chars[i] ^ key));
    }
    return new String(chars).intern();
  }
}
