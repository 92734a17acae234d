/*
 * Holds a numeric code, given directly or read from an XML element. The XML constructor walks the
 * element's children and looks for a child whose name equals keys[3]. It trims that child's text
 * and maps it to one of seven fixed codes. It throws InstantiationException, with keys[7] as the
 * message, for any non-text child that isn't such a child with content. The static initializer
 * fills keys before any constructor runs, and getCode returns the result.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CoreAssetCodeMessage extends BaseMessage {
    /**
     * Stays -1 when no child text matches a table entry; with several matching children the last
     * recognized one wins.
     */
    private int code = -1;

    public CoreAssetCodeMessage(int scenarioId, int code) {
        super(scenarioId);

        this.code = code;
    }

    public CoreAssetCodeMessage(int scenarioId, Node coreAssetCodeXMLNode) throws Exception {
        super(scenarioId);

        NodeList childs = coreAssetCodeXMLNode.getChildNodes();

        for(int j = 0; j < childs.getLength(); j++) {
            try {
                // A child with the right name but no first child falls to the else branch and is
                // treated like any other non-text node.
                if((childs.item(j).getNodeName().compareTo(keys[3]) == 0) &&
                        (childs.item(j).getFirstChild() != null)) {
                    String levelString = childs.item(j).getFirstChild().getNodeValue();
                    // Trimming lets surrounding whitespace or newlines in the element text still
                    // match exactly.
                    levelString = levelString.trim();

                    // For example, trimmed text equal to keys[2] gives code 36; text equal to no
                    // entry leaves code as it was.
                    if(levelString.compareTo(keys[2]) == 0) {
                        code = 36;
                    }

                    else if(levelString.compareTo(keys[4]) == 0) {
                        code = 77;
                    }

                    else if(levelString.compareTo(keys[6]) == 0) {
                        code = 79;
                    }

                    else if(levelString.compareTo(keys[1]) == 0) {
                        code = 80;
                    }

                    else if(levelString.compareTo(keys[0]) == 0) {
                        code = 82;
                    }

                    else if(levelString.compareTo(keys[5]) == 0) {
                        code = 83;
                    }

                    else if(levelString.compareTo(keys[8]) == 0) {
                        code = 139;
                    }
                }
                else {
                    // Whitespace text nodes between elements are TEXT_NODE and pass; comments,
                    // CDATA sections and any other element all throw.
                    if(childs.item(j).getNodeType() != Node.TEXT_NODE) {
                      //faulty XML
                      throw new InstantiationException(keys[7]);
                    }
                }
            }
            catch(Exception ex) {
                throw ex;
            }
        }
    }

    public final int getCode() {
        return code;
    }

    private static final String[] keys;
    // decoded but never read
    private static String firstUnusedText;
    private static String secondUnusedText;
    private static String thirdUnusedText;
    private static String fourthUnusedText;
    private static String fifthUnusedText;
    private static String sixthUnusedText;
    private static String seventhUnusedText;
    private static String eighthUnusedText;

    // decodes the string table
    static {
        // Each round XORs the characters of s0 with a five-character repeating key, then uses the
        // state aL to choose where the result goes and which state comes next. Rounds in states 8
        // to 15 come first; state -1 then hits default and stores keys[0], and states 0 to 7 store
        // keys[1] to keys[8] in order.
        String[] tmpKeys = new String[9];
        int i = 0;
        String s0 = "";
        int aL = 8;
        decoding:
        while (true){
            String ss0 = s0;
            int aLL = aL;
            char[] s = ss0.toCharArray();
            int sl_1 = 0;
            int sl = s.length;
            if (sl > 0) do {
                char c0 = s[sl_1];
                // The key character depends only on position modulo 5; for example, index 7 gives
                // 7 % 5 = 2 and uses 'E'.
                char k = (char)
                    (sl_1 % 0x5 == 0x0 ? 'x' :
                     sl_1 % 0x5 == 0x1 ? 'y' :
                     sl_1 % 0x5 == 0x2 ? 'E' :
                     sl_1 % 0x5 == 0x3 ? ']' : '~');
                s[sl_1] = (char)(c0 ^ k);
                sl_1 ++;
            } while (sl_1 < sl);
            // Interning makes equal decoded strings share one instance; the compareTo checks above
            // do not depend on this.
            String sLL = new String(s).intern();
            switch (aLL){
            case 8: fourthUnusedText = sLL;
              aL = 9; s0 = "";
              break;
            case 9: eighthUnusedText = sLL;
              aL = 10; s0 = "";
              break;
            case 10: firstUnusedText = sLL;
              aL = 11; s0 = "";
              break;
            case 11: seventhUnusedText = sLL;
              aL = 12; s0 = "";
              break;
            case 12: secondUnusedText = sLL;
              aL = 13; s0 = "";
              break;
            case 13: thirdUnusedText = sLL;
              aL = 14; s0 = "";
              break;
            case 14: sixthUnusedText = sLL;
              aL = 15; s0 = "";
              break;
            case 15: fifthUnusedText = sLL;
              aL = -1; s0 = "";
              break;
            case 0:
              tmpKeys[i] = sLL;
              i = 2; s0 = "";
              aL = 1;
              break;
            case 1:
              tmpKeys[i] = sLL;
              i = 3; s0 = "";
              aL = 2;
              break;
            case 2:
              tmpKeys[i] = sLL;
              i = 4; s0 = "";
              aL = 3;
              break;
            case 3:
              tmpKeys[i] = sLL;
              i = 5; s0 = "";
              aL = 4;
              break;
            case 4:
              tmpKeys[i] = sLL;
              i = 6; s0 = "";
              aL = 5;
              break;
            case 5:
              tmpKeys[i] = sLL;
              i = 7; s0 = "";
              aL = 6;
              break;
            case 6:
              tmpKeys[i] = sLL;
              i = 8; s0 = "";
              aL = 7;
              break;
            case 7:
              tmpKeys[i] = sLL;
              // The labeled break leaves the outer while loop; a plain break would only leave the
              // switch, and the loop would decode again.
              break decoding;
            default:
              tmpKeys[i] = sLL;
              i = 1; s0 = "";
              aL = 0;
              break;
            }
        }
        // The final field is assigned once, after all nine entries are set.
        keys = tmpKeys;
    }
}
