/*
 * Builds a file-transfer message from a DOM node: it finds a child element named tagNames[4],
 * walks that element's children and copies each entry's trimmed text into a FileTransferInfo as
 * user, host, path or password according to the entry's name. The user starts as an empty string,
 * so it is non-null even when no user entry appears. The static initializer prepares the tag
 * strings through decode, and getTransfer returns the filled object.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents a component that handles the details of fileTransfer.
 */
public class FileTransferMessage2 extends BaseMessage {

  public FileTransferMessage2(int id, Node node) throws Exception {
    super(id);
    // while the flag is zero, a match skips the remaining checks for that entry
    int flag = MessageFlags.trace;
    NodeList children = node.getChildNodes();
    // Each message gets its own FileTransferInfo, and the host, path and password are set only
    // when a matching entry appears.
    m_Transfer = new FileTransferInfo();
    m_Transfer.setUser("");
    for (int index = 0;
         index < children.getLength();
         index++) {
      try {
        if (0 == children.item(index).getNodeName().compareTo(tagNames[4])) {
          NodeList entries = children.item(index).getChildNodes();

          for (int entryIndex = 0;
               entryIndex < entries.getLength();
               entryIndex++) {
            Node entry = entries.item(entryIndex);
            try {
              // hasChildNodes guards the getFirstChild calls below, so empty entries are skipped;
              // a first child that is not text yields a null value, and trim then throws and ends
              // construction.
              if (entry.hasChildNodes()) {
                try {
                  // Entry names are compared case-sensitively: tagNames[3] is the user, [1] the
                  // host, [2] the path and [0] the password, and a repeated entry overwrites the
                  // earlier value.
                  if (0 == entry.getNodeName().compareTo(tagNames[3])) {
                    m_Transfer.setUser(entry.getFirstChild().getNodeValue().trim());
                    if (flag == 0) {
                      continue;
                    }
                  }
                } catch (Exception ex) {
                  throw ex;
                }
                try {
                  if (0 == entry.getNodeName().compareTo(tagNames[1])) {
                    m_Transfer.setHost(entry.getFirstChild().getNodeValue().trim());
                    if (flag == 0) {
                      continue;
                    }
                  }
                } catch (Exception ex) {
                  throw ex;
                }
                try {
                  if (0 == entry.getNodeName().compareTo(tagNames[2])) {
                    m_Transfer.setPath(entry.getFirstChild().getNodeValue().trim());
                    if (flag == 0) {
                      continue;
                    }
                  }
                } catch (Exception ex) {
                  throw ex;
                }
                if (0 == entry.getNodeName().compareTo(tagNames[0])) {
                  // The password is handed over as a char array built from the trimmed text, not
                  // as a String.
                  m_Transfer.setPassword(entry.getFirstChild().getNodeValue().trim().toCharArray());
                }
              }
            } catch (Exception ex) {
              throw ex;
            }
            // With a nonzero flag the inner loop stops after the first entry, and the outer loop
            // below likewise stops after the first child, so only the first entry of the first
            // child is read.
            if (flag != 0) {
              break;
            }
          }
        }
      } catch (Exception ex) {
        throw ex;
      }
      if (flag != 0) {
        break;
      }
    }
  }

  /**
   * Holds the transfer details built by the constructor, and getTransfer returns this same
   * instance.
   */
  private FileTransferInfo m_Transfer;
  private static final String rootTag;
  private static final String addressTag;
  private static final String userTag;
  private static final String passwordTag;
  private static final String pathTag;
  private static final String[] tagNames;

  static {
    userTag = decode("");
    addressTag = decode("");
    pathTag = decode("");
    passwordTag = decode("");
    rootTag = decode("");
    String[] names = new String[5];
    names[0] = decode("");
    names[1] = decode("");
    names[2] = decode("");
    names[3] = decode("");
    names[4] = decode("");
    tagNames = names;
  }

  // XOR-decodes an obfuscated string literal with a five-character key
  private static String decode(String text) {
    // This uses the same position-cycled XOR as the settings message but with its own five keys;
    // when i % 5 is 4 the default branch applies 0x3e.
    char[] chars = text.toCharArray();
    int i = 0;
    if (chars.length > 0) do {
      char key;
      switch (i % 0x5) {
        case 0: {
          key = 0x69;
          break;
        }
        case 1: {
          key = 0x4e;
          break;
        }
        case 2: {
          key = 0x4d;
          break;
        }
        case 3: {
          key = 0x5c;
          break;
        }
        default: {
          key = 0x3e;
        }
      }
      chars[i] ^= key;
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  public FileTransferInfo getTransfer() {
    return m_Transfer;
  }

}
