/*
 * Builds a settings message from a DOM node by scanning its child elements: a child named
 * tagNames[1] sets the kind to 0x24 or 0x25 from its trimmed text, one named tagNames[2] sets the
 * level to a value from 1 to 4, and one named tagNames[0] supplies the label. The static
 * initializer prepares the tag strings once through decode, and the getters return the fields
 * after construction. The other two constructors set the fields directly without parsing.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Message with a kind, a level and a label read from the child elements of a node.
 */
public class CoreAssetSettingsMessage extends BaseMessage {

  /**
   * Only the kind is set here, so the level stays 0 and the label stays null, unlike the node
   * constructor, which starts kind and level at -1.
   */
  public CoreAssetSettingsMessage(int id, int kind) {
    super(id);
    m_Kind = kind;
  }

  public CoreAssetSettingsMessage(int id, int kind, int level, String label) {
    super(id);
    m_Kind = kind;
    m_Level = level;
    m_Label = label;
  }

  public CoreAssetSettingsMessage(int id, Node node) throws Exception {
    super(id);
    // while the flag is zero, a match skips the remaining checks of its group
    int flag = MessageFlags.trace;
    // -1 marks a kind or level that no child element supplied, and the getters return it unchanged
    // in that case.
    m_Kind = -1;
    m_Level = -1;
    NodeList children = node.getChildNodes();
    for (int index = 0; index < children.getLength(); index++) {
      try {
        // The element name is matched case-sensitively here, while the level and label names below
        // use equalsIgnoreCase; an element with no first child is skipped instead of being
        // dereferenced.
        if ((0 == children.item(index).getNodeName().compareTo(tagNames[1])) && (null != children.item(index).getFirstChild())) {
          // If the first child is an element rather than text, getNodeValue yields null and trim
          // throws, which ends construction with that exception.
          String value = children.item(index).getFirstChild().getNodeValue().trim();
          // The labeled block lets a match leave early; when flag is nonzero both comparisons run,
          // and text matching neither value leaves the kind at its previous value.
          kind: {
            try {
              if (0 == value.compareTo(tagNames[4])) {
                m_Kind = 0x24;
                if (flag == 0) {
                  break kind;
                }
              }
            } catch (Exception ex) {
              throw ex;
            }
            try {
              if (0 == value.compareTo(tagNames[6])) {
                m_Kind = 0x25;
              }
            } catch (Exception ex) {
              throw ex;
            }
          }
        }
      } catch (Exception ex) {
        throw ex;
      }
      try {
        // Values are compared ignoring case: tagNames[3] gives level 2, tagNames[8] gives 1,
        // tagNames[7] gives 3 and tagNames[5] gives 4, and text matching none leaves the level
        // unchanged.
        if ((children.item(index).getNodeName().equalsIgnoreCase(tagNames[2])) && (null != (children.item(index).getFirstChild()))) {
          String value = children.item(index).getFirstChild().getNodeValue().trim();
          level: {
            try {
              if (value.equalsIgnoreCase(tagNames[3])) {
                m_Level = 0x2;
                if (flag == 0) {
                  break level;
                }
              }
            } catch (Exception ex) {
              throw ex;
            }
            try {
              if (value.equalsIgnoreCase(tagNames[8])) {
                m_Level = 0x1;
                if (flag == 0) {
                  break level;
                }
              }
            } catch (Exception ex) {
              throw ex;
            }
            try {
              if (value.equalsIgnoreCase(tagNames[7])) {
                m_Level = 0x3;
                if (flag == 0) {
                  break level;
                }
              }
            } catch (Exception ex) {
              throw ex;
            }
            try {
              if (value.equalsIgnoreCase(tagNames[5])) {
                m_Level = 0x4;
              }
            } catch (Exception ex) {
              throw ex;
            }
          }
        }
      } catch (Exception ex) {
        throw ex;
      }
      try {
        // The label takes the text as it is, with no comparison against known values, and a later
        // label element overwrites an earlier one.
        if (children.item(index).getNodeName().equalsIgnoreCase(tagNames[0])) {
          if (null != children.item(index).getFirstChild()) {
            m_Label = children.item(index).getFirstChild().getNodeValue().trim();
          }
        }
      } catch (Exception ex) {
        throw ex;
      }
      // With a nonzero flag the scan ends after the first child node, so only that node can set
      // the kind, level or label.
      if (flag != 0) {
        break;
      }
    }
  }

  private int m_Kind;
  private int m_Level;
  private String m_Label;
  /**
   * The nine single tag strings and tagNames are filled in the static block, but the constructor
   * reads only tagNames.
   */
  private static final String sourceTag;
  private static final String targetTag;
  private static final String nameTag;
  private static final String versionTag;
  private static final String typeTag;
  private static final String idTag;
  private static final String statusTag;
  private static final String codeTag;
  private static final String valueTag;
  private static final String[] tagNames;

  static {
    codeTag = decode("");
    nameTag = decode("");
    idTag = decode("");
    statusTag = decode("");
    typeTag = decode("");
    valueTag = decode("");
    sourceTag = decode("");
    targetTag = decode("");
    versionTag = decode("");
    // The constructor uses slots 0 to 2 as element names and slots 3 to 8 as the values that kind
    // and level text is compared against.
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
    tagNames = names;
  }

  // XOR-decodes an obfuscated string literal with a five-character key
  private static String decode(String text) {
    // Each character is XORed with a key chosen by its position modulo 5, so the key repeats every
    // five characters; the length check keeps the do-while from indexing into an empty array, and
    // intern returns the pooled instance.
    char[] chars = text.toCharArray();
    int i = 0;
    if (chars.length > 0) do {
      char key;
      switch (i % 0x5) {
        case 0: {
          key = 0x72;
          break;
        }
        case 1: {
          key = 0x9;
          break;
        }
        case 2: {
          key = 0x4b;
          break;
        }
        case 3: {
          key = 0x2e;
          break;
        }
        default: {
          key = 0x2;
        }
      }
      // Example: at i = 7, 7 % 5 = 2 selects 0x4b; applying the routine twice restores the input,
      // because XOR with the same key cancels out.
      chars[i] ^= key;
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  public final int getKind() {
    return m_Kind;
  }

  public final int getLevel() {
    return m_Level;
  }

  public final String getLabel() {
    return m_Label;
  }

}
