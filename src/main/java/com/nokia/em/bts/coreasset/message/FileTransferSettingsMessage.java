/*
 * Holds a file transfer enable flag and a FileTransferInfo, either passed in directly or read from
 * the child elements of an XML message node. The XML constructor walks the root's children,
 * matching each child name exactly against entries of a static lookup table that the static
 * initializer builds with decode. One child sets the flag, and another holds nested elements whose
 * texts fill three values and a password. The getters then expose the results, and the settings
 * object is returned as stored, so callers share it with the message.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * File transfer capability settings message.
 */
public class FileTransferSettingsMessage extends BaseMessage {
    /**
     * False unless the constructor argument or a recognised flag child sets it.
     */
    private boolean enabled;
    private FileTransferInfo settings;

    private static final String firstSpareText;
    private static final String secondSpareText;
    private static final String thirdSpareText;
    private static final String fourthSpareText;
    private static final String fifthSpareText;
    private static final String sixthSpareText;
    private static final String seventhSpareText;
    private static final String eighthSpareText;
    /**
     * The XML constructor reads this table by position, so the order of entries decides which
     * child name maps to which field.
     */
    private static final String[] lookupNames;

    static {
        fifthSpareText = decode("");
        firstSpareText = decode("");
        eighthSpareText = decode("");
        secondSpareText = decode("");
        sixthSpareText = decode("");
        thirdSpareText = decode("");
        seventhSpareText = decode("");
        fourthSpareText = decode("");

        String[] strings = new String[8];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = decode("");
        }
        lookupNames = strings;
    }

    /**
     * Constructs the File transfer capability settings message with given File Transfer Info.
     * 
     * @param scenarioId  The scenario the message belongs to.
     * @param fileTransferInfo File Transfer Info object.
     * @param enabled The File Transfer feature enabled (true) or disabled(false).
     */
    public FileTransferSettingsMessage(int scenarioId, FileTransferInfo fileTransferInfo, boolean enabled) {
        super(scenarioId);
        // Stored by reference, so later changes made by the caller show through getSettings.
        this.settings = fileTransferInfo;
        this.enabled = enabled;
    }

    /**
     * Constructs the File transfer capability settings message from given XML node.
     * 
     * @param scenarioId  The scenario the message belongs to.
     * @param node Root (message) node.
     * @throws Exception Thrown in case of any error.
     */
    public FileTransferSettingsMessage(int scenarioId, Node node) throws Exception {
        super(scenarioId);
        int trace = MessageFlags.modTrace;
        // Starts from an empty FileTransferInfo and a false flag, so any child that is missing
        // leaves these defaults.
        this.settings = new FileTransferInfo();
        this.enabled = false;

        NodeList nodes = node.getChildNodes();
        int i = 0;
        while (i < nodes.getLength()) {
            next: {
                // compareTo returning zero means an exact, case-sensitive match. getFirstChild
                // returns null for an empty element, so reading its value throws and construction
                // fails.
                if (nodes.item(i).getNodeName().compareTo(lookupNames[6]) == 0) {
                    // Text equal to entry 3 sets the flag and text equal to entry 0 clears it. Any
                    // other text keeps the previous value, so when there are several flag children
                    // the last recognised one wins.
                    if (nodes.item(i).getFirstChild().getNodeValue().trim().compareTo(lookupNames[3]) == 0) {
                        this.enabled = true;
                        if (trace == 0) { break next; }
                    }
                    if (nodes.item(i).getFirstChild().getNodeValue().trim().compareTo(lookupNames[0]) != 0) {
                        break next;
                    }
                    this.enabled = false;
                    if (trace == 0) { break next; }
                }

                // With trace zero, each branch above leaves the labelled block, so a child is
                // handled by at most one branch.
                if (nodes.item(i).getNodeName().compareTo(lookupNames[2]) == 0) {
                    // Parse settings node.
                    NodeList listNodes = nodes.item(i).getChildNodes();
                    int j = 0;
                    do {
                        if (j >= listNodes.getLength()) {
                            break;
                        }
                        Node listNode = listNodes.item(j);
                        item: {
                            // Each nested child name selects one setter. Unknown names are
                            // skipped, and a repeated name overwrites the earlier value.
                            if (listNode.getNodeName().compareTo(lookupNames[5]) == 0) {
                                this.settings.setFirstValue(listNode.getFirstChild().getNodeValue().trim());
                                if (trace == 0) { break item; }
                            }
                            if (listNode.getNodeName().compareTo(lookupNames[4]) == 0) {
                                this.settings.setSecondValue(listNode.getFirstChild().getNodeValue().trim());
                                if (trace == 0) { break item; }
                            }
                            if (listNode.getNodeName().compareTo(lookupNames[7]) == 0) {
                                this.settings.setThirdValue(listNode.getFirstChild().getNodeValue().trim());
                                if (trace == 0) { break item; }
                            }
                            if (listNode.getNodeName().compareTo(lookupNames[1]) == 0) {
                                // The password text is stored as a char array rather than as a
                                // String.
                                this.settings.setPassword(listNode.getFirstChild().getNodeValue().trim().toCharArray());
                            }
                        }
                        j++;
                    } while (trace == 0);
                }
            }
            i++;
            if (trace != 0) { break; }
        }
    }

    /**
     * Returns the flag whether File Transfer feature is enabled or not.
     *
     * @return true: feature is enabled, false: feature is disabled.
     */
    public final boolean getEnabled() {
        return this.enabled;
    }

    /**
     * Returns the file transfer settings.
     *
     * @return settings file transfer settings.
     */
    public final FileTransferInfo getSettings() {
        return this.settings;
    }

    /**
     * XOR-decodes an embedded string.
     */
    private static String decode(String encoded) {
        // Each character is XORed with a key that cycles through five values by position. For
        // example, position 7 gives 7 % 5 = 2, so the key is 69. Because XOR with the same key
        // cancels, decoding twice returns the input.
        char[] chars = encoded.toCharArray();
        int k = 0;
        // The length check stops the do-while body from indexing an empty array.
        if (chars.length > 0) do {
            int key;
            switch (k % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[k] = (char) (chars[k] ^ key);
            k++;
        } while (k < chars.length);
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
