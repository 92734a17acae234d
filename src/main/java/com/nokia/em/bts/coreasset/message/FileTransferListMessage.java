/*
 * Carries a list of file transfer entries, either taken as given or parsed from the child elements
 * of a DOM node. Parsing keeps each child named tagNames[5] as one FileTransferInfo, filled from
 * its sub-elements, and rejects any other child that is not text. The tag names come from the
 * static initializer, which runs decode once when the class loads, before either constructor can
 * use them.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BaseMessage;

public class FileTransferListMessage
  extends BaseMessage { 
  /**
   * The parsing constructor appends to this fresh list, while the list-taking constructor replaces
   * it.
   */
  private List<FileTransferInfo> fileInfos = new ArrayList<FileTransferInfo>();

  public FileTransferListMessage(int scenarioId, List<FileTransferInfo> fileInfos) {
    super(scenarioId);
    // The caller's list is kept by reference, so later changes by the caller show through
    // getFileInfos.
    this.fileInfos = fileInfos;
  }

  public FileTransferListMessage(int scenarioId, Node messageNodePart) throws Exception {
    super(scenarioId);
    Node nodeAtIndex;
    NodeList subNodes = messageNodePart.getChildNodes();
    for (int i = 0; i < subNodes.getLength(); i++) {
      nodeAtIndex = subNodes.item(i);

      // Any child whose name differs from the file entry tag falls into this branch, including
      // whitespace text between entries.
      if (nodeAtIndex.getNodeName().compareTo(tagNames[5]) != 0) {
        // Only text nodes may appear between the file entries
        if (nodeAtIndex.getNodeType() != 3) {
          // Element children with an unexpected name abort the whole parse, and tagNames[1] serves
          // as the exception message.
          throw new InstantiationException(tagNames[1]);
        }

      } else {
        FileTransferInfo fileTransferInfo = new FileTransferInfo();
        // The user stays null when the entry has no user element with content.
        fileTransferInfo.setUser(null);
        NodeList fileSubNodes = subNodes.item(i).getChildNodes();

        for (int j = 0; j < fileSubNodes.getLength(); j++) {
          Node currentNode = fileSubNodes.item(j);

          // Only sub-elements with content are read, so getFirstChild below has a node to return;
          // empty ones leave their field unset.
          if (currentNode.hasChildNodes()) {

            if (currentNode.getNodeName().compareTo(tagNames[4]) == 0) {
              fileTransferInfo.setUser(currentNode.getFirstChild().getNodeValue().trim());

            } else if (currentNode.getNodeName().compareTo(tagNames[2]) == 0) {
              fileTransferInfo.setLocalPath(currentNode.getFirstChild().getNodeValue().trim());

            } else if (currentNode.getNodeName().compareTo(tagNames[0]) == 0) {
              fileTransferInfo.setPath(currentNode.getFirstChild().getNodeValue().trim());

            } else if (currentNode.getNodeName().compareTo(tagNames[3]) == 0) {
              // The password is trimmed and then kept as a char array rather than a String.
              fileTransferInfo.setPassword(currentNode.getFirstChild().getNodeValue().trim().toCharArray());
            }
          }
        }
        // An entry is added even when none of its sub-elements matched, so it may have every field
        // unset.
        fileInfos.add(fileTransferInfo);
      }
    }
  }

  /**
   * Returns the held list itself rather than a copy.
   */
  public final List<FileTransferInfo> getFileInfos() {
    return fileInfos;
  }

  private static final String spareText;
  private static final String extraText;
  private static final String reserveText;
  private static final String auxText;
  private static final String altText;
  /**
   * Indexes 0, 2, 3 and 4 name the path, local path, password and user sub-elements, index 5 the
   * entry element, and index 1 the error message.
   */
  private static final String[] tagNames;

  static {
    altText = decode("");
    extraText = decode("");
    auxText = decode("");
    reserveText = decode("");
    spareText = decode("");
    String[] a = new String[6];
    a[0] = decode("");
    a[1] = decode("");
    a[2] = decode("");
    a[3] = decode("");
    a[4] = decode("");
    a[5] = decode("");
    tagNames = a;
  }

  // Strings are stored XOR-masked with a five-step key
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key cycles with the character position; for example, index 7 gives 7 % 5 = 2 and key
      // 77. Applying XOR twice with the same key restores a character.
      switch (i % 5) {
        case 0:
          key = 44;
          break;
        case 1:
          key = 119;
          break;
        case 2:
          key = 77;
          break;
        case 3:
          key = 45;
          break;
        default:
          key = 4;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning returns the pooled instance, so equal decoded names share one object.
    return new String(chars).intern();
  }
}
