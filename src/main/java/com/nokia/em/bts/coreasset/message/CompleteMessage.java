/*
 * Holds a completion result with an id, a code, a title and a timestamp, built either from values
 * or from a DOM element's children; getResult and getCode return the same code.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

public class CompleteMessage extends BaseMessage {

    private int code = -1;

    private String title;

    private String timestamp;

    public CompleteMessage(int id, int code, String title, String timestamp) {
        super(id);
        this.code = code;
        this.title = title;
        this.timestamp = timestamp;
    }

    // Reads the child elements in order: code, title, timestamp.
    public CompleteMessage(int id, Node node) throws Exception {
        super(id);
        NodeList children = node.getChildNodes();
        int position = 0;
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Whitespace text and comments between elements are skipped here, so they do not use
            // up a position.
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            String value = child.getTextContent().trim();
            switch (position++) {
                case 0:
                    // A code that is not an integer throws NumberFormatException, which leaves the
                    // constructor.
                    code = Integer.parseInt(value);
                    break;
                case 1:
                    title = value;
                    break;
                case 2:
                    timestamp = value;
                    break;
                // A fourth or later element is ignored; with fewer than three, code stays -1 and
                // title or timestamp stay null.
                default:
                    break;
            }
        }
    }

    public int getCode() {
        return code;
    }

    public int getResult() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
