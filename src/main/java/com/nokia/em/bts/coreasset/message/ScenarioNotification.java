/*
 * Wraps a DOM node; getDataNode returns the node that CoreAssetNodeMessage holds.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;

public class ScenarioNotification extends CoreAssetNodeMessage {

    public ScenarioNotification(int id, Node node) {
        super(id, node);
    }

    public Node getDataNode() {
        return getNode();
    }
}
