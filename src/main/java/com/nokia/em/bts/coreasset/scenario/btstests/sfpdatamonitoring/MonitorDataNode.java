package com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring;

import org.w3c.dom.Node;

/**
 * This class encapsulates the node that is received in a scenario notification
 * from BTS as a result of starting the data monitoring.
 */

public class MonitorDataNode {
    
    public MonitorDataNode(Node node) {
        this.node = node;
    }
    
    public Node getNode() {
        return node;        
    }
    
    private Node node;
}
