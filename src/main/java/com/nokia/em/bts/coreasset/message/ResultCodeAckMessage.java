/*
 * Turns an acknowledgement reply into one integer result code for a scenario, either given
 * directly or read from an XML DOM reply. The DOM constructor finds the result element, compares
 * its trimmed text with four fixed strings and stores the matching code, which getResultCode then
 * reports. The strings it compares against come from a table that decode builds when the class
 * loads.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

public class ResultCodeAckMessage extends BaseMessage {

    public ResultCodeAckMessage(final int scenarioId, final int resultCode) {
        super(scenarioId);
        this.resultCode = resultCode;
    }

    /**
     * Searches the whole owner document, not just the given node's subtree, and reads only the
     * first matching element. With no such element the code is 34; text equal to one of the four
     * keys gives 29, 30, 31 or 50; any other text leaves the -1 set below.
     */
    public ResultCodeAckMessage(final int scenarioId, final Node resultCodeNode) throws Exception {
        super(scenarioId);

        resultCode = -1;
        final NodeList resultNodeList = resultCodeNode.getOwnerDocument().getElementsByTagName(
                keyResultTag);

        // No result element in the document
        if (resultNodeList.getLength() == 0) {
            resultCode = 34;
            return;
        }

        // Assumes the element has a first child that holds its text; trimming lets padded text
        // still match a key.
        final String codeText = resultNodeList.item(0).getFirstChild().getNodeValue().trim();

        if (codeText.compareTo(keyCode29Text) == 0) {
            resultCode = 29;
        }

        else if (codeText.compareTo(keyCode30Text) == 0) {
            resultCode = 30;
        }

        else if (codeText.compareTo(keyCode31Text) == 0) {
            resultCode = 31;
        }

        else if (codeText.compareTo(keyCode50Text) == 0) {
            resultCode = 50;
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    // Decodes an obfuscated string constant
    private static String decode(final String encoded) {
        // XORs each character with one of five fixed masks chosen by its position modulo 5, so
        // running the routine twice gives back the input; the result is interned.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 19;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private int resultCode;

    /**
     * Static fields start in source order, so this array is filled before the key fields below
     * read it by fixed index.
     */
    private static final String[] lookupStrings = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    private static final String keyCode29Text = lookupStrings[0];
    private static final String keyResultTag = lookupStrings[1];
    private static final String keyCode30Text = lookupStrings[2];
    private static final String keyCode31Text = lookupStrings[3];
    private static final String keyCode50Text = lookupStrings[4];
}
