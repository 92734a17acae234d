/*
 * Adds no fields or behaviour to BtsMessage; the request is identified only by the scenario id
 * passed up to it.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Request for the BTS's backhaul parameters. */
public class ScenarioRequestMessage extends BtsMessage {

	public ScenarioRequestMessage(int scenarioId) {
		super(scenarioId);
	}
}
