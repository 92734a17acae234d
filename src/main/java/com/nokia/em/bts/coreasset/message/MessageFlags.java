/*
 * Builds a message object that carries an integer status code. The code is either passed in
 * directly or derived from an XML document by matching the trimmed text of the first element with
 * a given tag name against a table of strings. The static initializer fills that table and eleven
 * single constants once through decode, so the XML constructor depends on class initialization
 * having finished. The XML constructor tests the table entries in a fixed order and maps a match
 * to a number, and getStatus returns whatever code the constructor left.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MessageFlags extends BaseMessage {

    /**
     * Public, static and shared by every instance; the XML constructor stops at its first match
     * only while this is 0.
     */
    public static int trace;
    public static int flag;
    public static int modTrace;
    /**
     * The XML constructor reads all eleven entries: index 2 is the tag name it looks up, and the
     * other ten are compared against that element's text.
     */
    private static final String tagNames[];
    private int status;
    private static final String constantA;
    private static final String constantB;
    private static final String constantC;
    private static final String constantD;
    private static final String constantE;
    private static final String constantF;
    private static final String constantG;
    private static final String constantH;
    private static final String constantI;
    private static final String constantJ;
    private static final String constantK;

    static {

        // Eleven slots, matching indices 0 to 10 used in the XML constructor.
        String[] strConstantsArray = new String[11];

        constantC = decode("");
        constantJ = decode("");
        constantB = decode("");
        constantH = decode("");
        constantF = decode("");
        constantD = decode("");
        constantI = decode("");
        constantA = decode("");
        constantE = decode("");
        constantK = decode("");
        constantG = decode("");

        for (int currentStringIndex = 0; currentStringIndex < strConstantsArray.length; currentStringIndex++) {
            strConstantsArray[currentStringIndex] = decode("");
        }
        tagNames = strConstantsArray;

    }

    // Reverses the XOR obfuscation applied to the embedded string literals.
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys picked by its position modulo 5, so
        // positions 0, 5 and 10 share a key; the length never changes, and intern makes equal
        // results share one pooled instance.
        char[] CharArray = encoded.toCharArray();
        for (int i = 0; i < CharArray.length; i++) {
            int encode;
            switch (i % 5) {
                case 0:
                    encode = 112;
                    break;
                case 1:
                    encode = 78;
                    break;
                case 2:
                    encode = 127;
                    break;
                case 3:
                    encode = 59;
                    break;
                default:
                    encode = 97;
                    break;
            }
            CharArray[i] = (char) (CharArray[i] ^ encode);
        }
        return new String(CharArray).intern();
    }

    /**
     * The value is stored as given, with no range check.
     */
    public MessageFlags(int trId, int flags) {
        super(trId);
        status = flags;
    }

    public MessageFlags(int trId, Node msgNode) throws Exception {
        super(trId);

        // -1 is the result when no table entry matches.
        status = -1;
        NodeList flagsList = null;
        // The search runs over the whole owning document, not just msgNode's subtree, so the first
        // element with this tag in document order is used.
        flagsList  = (msgNode
                .getOwnerDocument())
                .getElementsByTagName(tagNames[2]);
        try
        {
            // Each check reads the first child of item(0); when no such element exists, item(0) is
            // null and a NullPointerException is thrown. For example, if the trimmed text equals
            // tagNames[6], this check fails and the next one sets status to 39.
            if ( flagsList
                    .item(0)
                    .getFirstChild()
                    .getNodeValue()
                    .trim()
                    .compareTo(tagNames[5]) == 0 )
            {
                // When trace is 0 the constructor returns here, so the later comparisons are
                // skipped.
                status = 34;
                if ( trace == 0 ) {
                    return;
                }
            }
            if ( flagsList
                    .item(0)
                    .getFirstChild()
                    .getNodeValue()
                    .trim()
                    .compareTo(tagNames[6]) == 0 )
            {
                status = 39;
                if ( trace == 0 ) {
                    return;
                }
            }
            if ( flagsList
                    .item(0)
                    .getFirstChild()
                    .getNodeValue()
                    .trim()
                    .compareTo(tagNames[3]) == 0 )
            {
                status = 40;
                if ( trace == 0 ) {
                    return;
                }
            }
            if ( flagsList
                    .item(0)
                    .getFirstChild()
                    .getNodeValue()
                    .trim()
                    .compareTo(tagNames[4]) == 0 )
            {
                status = 58;
                if ( trace == 0 ) {
                    return;
                }
            }
            if ( flagsList
                    .item(0)
                    .getFirstChild()
                    .getNodeValue()
                    .trim()
                    .compareTo(tagNames[10]) == 0 )
            {
                status = 59;
                if ( trace == 0 ) {
                    return;
                }
            }
            if ( flagsList
                    .item(0)
                    .getFirstChild()
                    .getNodeValue()
                    .trim()
                    .compareTo(tagNames[8]) == 0 )
            {
                status = 105;
                if ( trace == 0 ) {
                    return;
                }
            }
            if ( flagsList
                    .item(0)
                    .getFirstChild()
                    .getNodeValue()
                    .trim()
                    .compareTo(tagNames[1]) == 0 )
            {
                status = 106;
                if ( trace == 0 ) {
                    return;
                }
            }
            if ( flagsList
                    .item(0)
                    .getFirstChild()
                    .getNodeValue()
                    .trim()
                    .compareTo(tagNames[9]) == 0 )
            {
                status = 107;
                if ( trace == 0 ) {
                    return;
                }
            }
            if ( flagsList
                    .item(0)
                    .getFirstChild()
                    .getNodeValue()
                    .trim()
                    .compareTo(tagNames[7]) == 0 )
            {
                status = 108;
                if ( trace == 0 ) {
                    return;
                }
            }
            if ( flagsList
                    .item(0)
                    .getFirstChild()
                    .getNodeValue()
                    .trim()
                    .compareTo(tagNames[0]) == 0 )
            {
                status = 27;
                if ( trace == 0 ) {
                    return;
                }
            }
            // Reached when no branch returned; it sets -1, which also replaces any code set above
            // whenever trace is non-zero.
            status = -1;
        }
        catch ( Exception e )
        {
            // The exception is rethrown unchanged, so callers see the original type and message.
            throw e;
        }

    }

    /**
     * Declared final, so subclasses cannot override how the code is read.
     */
    public final int getStatus() {
        return status;
    }

}
