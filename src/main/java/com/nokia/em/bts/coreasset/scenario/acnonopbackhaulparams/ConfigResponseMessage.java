/*
 * Carries the BTS's reply for one scenario id as a DOM node handed to CoreAssetNodeMessage;
 * getConfigNode reads it back through the inherited getNode.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import com.nokia.em.bts.coreasset.message.CoreAssetNodeMessage;

import org.w3c.dom.Node;

/** The BTS's answer to a backhaul parameter request: the node that holds the parameters. */
public class ConfigResponseMessage extends CoreAssetNodeMessage {

	public ConfigResponseMessage(int scenarioId, Node configNode) {
		super(scenarioId, configNode);
	}

	public Node getConfigNode() {
		return getNode();
	}
}
