/*
 * Reads an enabled flag from an XML element, defaulting to true. The constructor scans the
 * children, and only a child named keys[0] whose trimmed first-child text equals keys[1] turns the
 * flag off. Other children are ignored without error. The static initializer fills the two table
 * entries.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CoreAssetEnabledMessage extends BaseMessage {
    /**
     * Only ever switched to false, so one matching child is enough and child order does not
     * matter.
     */
    private boolean enabled = true;

    public CoreAssetEnabledMessage(int scenarioId, Node coreAssetEnabledXMLNode) throws Exception {
        super(scenarioId);

        NodeList childs = coreAssetEnabledXMLNode.getChildNodes();

        for(int j = 0; j < childs.getLength(); j++) {
            try {
                if((childs.item(j).getNodeName().compareTo(keys[0]) == 0) &&
                        (childs.item(j).getFirstChild() != null)) {
                    String enableStatus = childs.item(j).getFirstChild().getNodeValue();
                    // equals with trim means only an exact match after stripping whitespace
                    // disables; any other text keeps true.
                    if (enableStatus.trim().equals(keys[1]))
                        enabled = false;
                }
            }
            catch(Exception ex) {
                throw ex;
            }
        }
    }

    public final boolean getEnabled() {
        return enabled;
    }

    private static final String[] keys;
    // decoded but never read
    private static String firstUnusedText;
    private static String secondUnusedText;

    // decodes the string table
    static {
        // The first two rounds (states 1 and 2) fill other fields; state -1 then reaches default
        // for keys[0], and state 0 sets keys[1] and ends the loop.
        String[] tmpKeys = new String[2];
        int i = 0;
        String s0 = "";
        int aL = 1;
        decoding:
        while (true){
            String ss0 = s0;
            int aLL = aL;
            char[] s = ss0.toCharArray();
            int sl_1 = 0;
            int sl = s.length;
            if (sl > 0) do {
                char c0 = s[sl_1];
                // The key character cycles by position modulo 5; for example, index 3 uses '\006'.
                char k = (char)
                    (sl_1 % 0x5 == 0x0 ? 'o' :
                     sl_1 % 0x5 == 0x1 ? '{' :
                     sl_1 % 0x5 == 0x2 ? '3' :
                     sl_1 % 0x5 == 0x3 ? '\006' : '\177');
                s[sl_1] = (char)(c0 ^ k);
                sl_1 ++;
            } while (sl_1 < sl);
            String sLL = new String(s).intern();
            switch (aLL){
            case 1: secondUnusedText = sLL;
              aL = 2; s0 = "";
              break;
            case 2: firstUnusedText = sLL;
              aL = -1; s0 = "";
              break;
            case 0:
              tmpKeys[i] = sLL;
              // The labeled break exits the while; without it the switch break would loop again.
              break decoding;
            default:
              tmpKeys[i] = sLL;
              i = 1; s0 = "";
              aL = 0;
              break;
            }
        }
        keys = tmpKeys;
    }
}
