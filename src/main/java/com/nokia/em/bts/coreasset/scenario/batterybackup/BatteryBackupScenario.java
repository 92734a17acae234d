/*
 * Supplies the RequestScenario base with its request: for any scenario id, createRequest returns a
 * plain QueryScenarioMessage carrying only that id, so the scenario keeps no state beyond the
 * connection and callback passed up.
 */
package com.nokia.em.bts.coreasset.scenario.batterybackup;

import com.nokia.em.bts.coreasset.message.QueryScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.RequestScenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the BTS for its battery backup with a plain scenario request and reports the answer to the callback. */
public class BatteryBackupScenario extends RequestScenario {

	public BatteryBackupScenario(BtsConnection connection, BatteryBackupConfig callback) {
		super(connection, callback);
	}

	@Override
	protected BtsMessage createRequest(int scenarioId) {
		return new QueryScenarioMessage(scenarioId);
	}
}
