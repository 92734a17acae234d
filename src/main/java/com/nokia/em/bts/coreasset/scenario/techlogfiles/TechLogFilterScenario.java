/*
 * Adds nothing to TechLogCollectionScenario; both constructors run it in filter mode, where the
 * filter is the single name requested.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Tech log collection by file name filter: TechLogCollectionScenario under the name the factory uses.
 */
public class TechLogFilterScenario extends TechLogCollectionScenario {

	/**
	 * Log type is fixed at 1 here, while the other constructor lets the caller choose it.
	 */
	public TechLogFilterScenario(BtsConnection btsCon, ScenarioController ctrl, String allFilter, BtsMessage.NodeType nodeType) {
		super(btsCon, ctrl, allFilter, nodeType);
	}

	public TechLogFilterScenario(BtsConnection btsCon, ScenarioController ctrl, BtsMessage.NodeType nodeType, String allFilter, int logType) {
		super(btsCon, ctrl, nodeType, allFilter, logType);
	}
}
