/*
 * Derives a level from an XML element. The constructor scans the children for one named keys[2]
 * that has content, trims its text and maps it to 36, 113 or 114. Unlike the code message, it
 * never throws on unexpected children and simply skips them. getLevel returns -1 when nothing
 * matched. The static initializer builds the four-entry table first.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CoreAssetLevelMessage extends BaseMessage {
    /**
     * Remains -1 if no child matches; if several do, the last recognized text decides.
     */
    private int level = -1;

    public CoreAssetLevelMessage(int scenarioId, Node coreAssetLevelXMLNode) {
        super(scenarioId);

        NodeList childs = coreAssetLevelXMLNode.getChildNodes();

        for(int j = 0; j < childs.getLength(); j++) {
            // hasChildNodes guarantees getFirstChild below is non-null, so an empty element is
            // skipped instead of read.
            if(childs.item(j).getNodeName().compareTo(keys[2]) == 0 && childs.item(j).hasChildNodes()) {
                String levelString = childs.item(j).getFirstChild().getNodeValue();
                levelString = levelString.trim();

              // For example, trimmed text equal to keys[1] gives level 36, keys[3] gives 113 and
              // keys[0] gives 114; any other text leaves level unchanged.
              if(levelString.compareTo(keys[1]) == 0) {
                level = 36;
              }

              else if(levelString.compareTo(keys[3]) == 0) {
                level = 113;
              }

              else if(levelString.compareTo(keys[0]) == 0) {
                level = 114;
              }
            }
        }
    }

    public int getLevel() {
        return level;
    }

    private static final String[] keys;
    // decoded but never read
    private static String firstUnusedText;
    private static String secondUnusedText;
    private static String thirdUnusedText;
    private static String fourthUnusedText;

    // decodes the string table
    static {
        // Rounds in states 3 to 6 fill other fields, state -1 falls to default and sets keys[0],
        // then states 0, 1 and 2 set keys[1] to keys[3].
        String[] tmpKeys = new String[4];
        int i = 0;
        String s0 = "";
        int aL = 3;
        decoding:
        while (true){
            String ss0 = s0;
            int aLL = aL;
            char[] s = ss0.toCharArray();
            int sl_1 = 0;
            int sl = s.length;
            if (sl > 0) do {
                char c0 = s[sl_1];
                // The key character cycles by position modulo 5; for example, index 9 gives 9 % 5
                // = 4 and uses '\177'.
                char k = (char)
                    (sl_1 % 0x5 == 0x0 ? '3' :
                     sl_1 % 0x5 == 0x1 ? 'U' :
                     sl_1 % 0x5 == 0x2 ? '8' :
                     sl_1 % 0x5 == 0x3 ? '\\' : '\177');
                s[sl_1] = (char)(c0 ^ k);
                sl_1 ++;
            } while (sl_1 < sl);
            String sLL = new String(s).intern();
            switch (aLL){
            case 3: thirdUnusedText = sLL;
              aL = 4; s0 = "";
              break;
            case 4: secondUnusedText = sLL;
              aL = 5; s0 = "";
              break;
            case 5: fourthUnusedText = sLL;
              aL = 6; s0 = "";
              break;
            case 6: firstUnusedText = sLL;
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
              // Leaves the outer loop once keys[3] is stored; a plain break would only exit the
              // switch.
              break decoding;
            default:
              tmpKeys[i] = sLL;
              i = 1; s0 = "";
              aL = 0;
              break;
            }
        }
        // Assigns the final field once, after every entry is filled.
        keys = tmpKeys;
    }
}
