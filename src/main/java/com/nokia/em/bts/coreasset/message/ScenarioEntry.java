/*
 * One scenario entry, built from explicit values or from a DOM node whose element children are
 * read by position. Fields the node does not supply keep their defaults: -1 for id and value, null
 * for name and description. getStatus and getResult are second names for id and value.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

public class ScenarioEntry extends BaseMessage {

    private int id = -1;

    private int value = -1;

    private String name;

    private String description;

    public ScenarioEntry(int msgId, int id, int value, String name, String description) {
        super(msgId);
        this.id = id;
        this.value = value;
        this.name = name;
        this.description = description;
    }

    // Reads the child elements in order: id, value, name, description.
    public ScenarioEntry(int msgId, Node node) throws Exception {
        super(msgId);
        NodeList children = node.getChildNodes();
        int position = 0;
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Text and comment nodes between elements are skipped, so only element children
            // advance the position counter.
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            String text = child.getTextContent().trim();
            // Position counts elements only: for children a=3, b=7, c=x separated by whitespace,
            // id becomes 3, value 7 and name x, while description stays null; a fifth element and
            // any later ones are ignored.
            switch (position++) {
                case 0:
                    // Integer.parseInt throws NumberFormatException on non-numeric text, and the
                    // constructor passes it on through its throws clause.
                    id = Integer.parseInt(text);
                    break;
                case 1:
                    value = Integer.parseInt(text);
                    break;
                case 2:
                    name = text;
                    break;
                case 3:
                    description = text;
                    break;
                default:
                    break;
            }
        }
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return id;
    }

    public int getValue() {
        return value;
    }

    public int getResult() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
