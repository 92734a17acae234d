/*
 * Runs AntennaTiltGainScenario.execute as a background task. When it finishes, it removes the
 * scenario's id from the connection, logs any exception from get and clears the scenario's started
 * flag.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class ConfigTask extends BackgroundTask {

	final AntennaTiltGainScenario scenario;

	ConfigTask(AntennaTiltGainScenario scenario) {
		this.scenario=scenario;
	}

	protected Object construct() {
		return scenario.execute();
	}

	@Override
	protected void finished() {
		scenario.connection.deleteScenario(scenario.scenarioId);
		// The result of get is discarded; the call is there so that any exception it throws is
		// logged.
		try {
			get();
		} catch (Exception e) {
			scenario.logger.error(logMessage, e);
		}
		scenario.started=false;
	}

	private static final String logMessage;
	// decodes the XOR-encoded log text
	static {
		String s = "";
		char[] chars = s.toCharArray();
		char[] key = { 36, 25, 114, 2, 73 };
		for (int i = 0, size = chars.length; i < size; i++) {
			chars[i] ^= key[i % 5];
		}
		logMessage = new String(chars).intern();

	}


}
