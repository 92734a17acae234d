/*
 * Parses the direct children of an XML container node into two integer codes and a text value,
 * which the getters return. The constructor makes one pass over the children in document order and
 * matches each child's name against entries of the static tags table. A tags[0] child sets codeA
 * from its trimmed text, a tags[13] child sets codeB, and a tags[11] child supplies the text
 * through XmlTools.readText. The static initializer fills tags through decode before any instance
 * is built, and the constructor relies on that table.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.XmlTools;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CoreAssetMessage extends BaseMessage {

    /**
     * msgId goes to BaseMessage unchanged. If a matching element appears more than once, the later
     * one overwrites the earlier value.
     */
    public CoreAssetMessage(int msgId, Node containerNode) throws Exception {
        super(msgId);
        NodeList msgNodeList;

        msgNodeList = containerNode.getChildNodes();
        for (int j = 0; j < msgNodeList.getLength(); ++j) {
            Node node = msgNodeList.item(j);

            if (node.hasChildNodes()) {
                // In DOM an element's nodeValue is null. A child whose first child is itself an
                // element is therefore skipped for codes, and only a leading text node counts.
                if ((node.getFirstChild() != null) && (node.getFirstChild().getNodeValue() != null)) {
                    if (node.getNodeName().equals(tags[0])) {
                        // Trimming lets whitespace around the text still match. The comparisons
                        // use equals, so they are case-sensitive.
                        String statusString = node.getFirstChild().getNodeValue().trim();

                        if (statusString.equals(tags[5])) {
                            codeA = 36;
                        }
                        else if (statusString.equals(tags[1])) {
                            codeA = 37;
                        }
                        else if (statusString.equals(tags[9])) {
                            codeA = 66;
                        }
                        else if (statusString.equals(tags[4])) {
                            codeA = 88;
                        }
                        else if (statusString.equals(tags[3])) {
                            codeA = 89;
                        }
                        else if (statusString.equals(tags[6])) {
                            codeA = 27;
                        }
                        else {
                            // Any unmatched text gives 28. codeA stays -1 only when no tags[0]
                            // child with text is present.
                            codeA = 28;
                        }
                    }
                    else if (node.getNodeName().equals(tags[13])) {
                        String statusString = node.getFirstChild().getNodeValue().trim();
                        // There is no fallback branch here, so unmatched text leaves codeB at its
                        // current value: -1, or a code set by an earlier tags[13] child.
                        if (statusString.equals(tags[2])) {
                            codeB = 90;
                        }
                        else if (statusString.equals(tags[7])) {
                            codeB = 91;
                        }
                        else if (statusString.equals(tags[10])) {
                            codeB = 92;
                        }
                        else if (statusString.equals(tags[12])) {
                            codeB = 93;
                        }
                        else if (statusString.equals(tags[8])) {
                            codeB = 94;
                        }
                    }
                }
            }
            // This check sits outside the child-node guards, so readText is also called for a
            // tags[11] element that has no children.
            if (node.getNodeName().equals(tags[11])) {
                text = XmlTools.readText(node);
            }
        }
    }

    /**
     * Returns -1 when no tags[0] child carried text.
     */
    public int getCodeA() {
        return codeA;
    }

    public int getCodeB() {
        return codeB;
    }

    /**
     * Returns the empty string when no tags[11] child was found.
     */
    public String getText() {
        return text;
    }

    private int codeA = -1;
    private int codeB = -1;
    private String text = "";
    private static final String lookupKeyB;
    private static final String lookupKeyC;
    private static final String lookupKeyD;
    private static final String lookupKeyE;
    private static final String lookupKeyF;
    private static final String lookupKeyG;
    private static final String lookupKeyH;
    private static final String lookupKeyI;
    private static final String lookupKeyJ;
    private static final String lookupKeyK;
    private static final String lookupKeyL;
    private static final String lookupKeyM;
    private static final String lookupKeyN;
    private static final String lookupKeyO;
    /**
     * The constructor reads this table by fixed position, so entries must keep their indexes 0 to
     * 13.
     */
    private static final String[] tags;

    static {
        // All 14 slots are filled before the array is published as tags.
        String[] tmpArray = new String[14];

        lookupKeyG = decode("");
        lookupKeyJ = decode("");
        lookupKeyO = decode("");
        lookupKeyE = decode("");
        lookupKeyI = decode("");
        lookupKeyM = decode("");
        lookupKeyK = decode("");
        lookupKeyD = decode("");
        lookupKeyF = decode("");
        lookupKeyL = decode("");
        lookupKeyC = decode("");
        lookupKeyH = decode("");
        lookupKeyN = decode("");
        lookupKeyB = decode("");

        tmpArray[0] = decode("");
        tmpArray[1] = decode("");
        tmpArray[2] = decode("");
        tmpArray[3] = decode("");
        tmpArray[4] = decode("");
        tmpArray[5] = decode("");
        tmpArray[6] = decode("");
        tmpArray[7] = decode("");
        tmpArray[8] = decode("");
        tmpArray[9] = decode("");
        tmpArray[10] = decode("");
        tmpArray[11] = decode("");
        tmpArray[12] = decode("");
        tmpArray[13] = decode("");
        tags = tmpArray;
    }

    // Undoes the rotating XOR mask on a stored string constant.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int k = 0; k < chars.length; k++) {
            int mask;
            // The mask repeats every five characters. For example, index 7 gives 7 % 5 = 2 and
            // uses 18, while indexes 0, 5 and 10 all use 62. Because XOR undoes itself, applying
            // decode twice returns the input.
            switch (k % 5) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 34;
                    break;
                default:
                    mask = 87;
                    break;
            }
            chars[k] = (char) (chars[k] ^ mask);
        }
        // intern returns the pooled instance, although the constructor compares with equals
        // anyway.
        return new String(chars).intern();
    }
}
