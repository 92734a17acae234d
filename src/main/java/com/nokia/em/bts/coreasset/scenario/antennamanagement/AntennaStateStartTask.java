/*
 * Runs an AntennaStateScenario's request: construct returns its sendRequest result, and finished
 * deletes the scenario's sessionId on its connection and clears its started flag, reaching these
 * package-visible fields directly.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class AntennaStateStartTask extends BackgroundTask<Object> {
	private final AntennaStateScenario scenario;

	AntennaStateStartTask(AntennaStateScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	protected Object construct() {
		return scenario.sendRequest();
	}

	@Override
	protected void finished() {
		scenario.connection.deleteScenario(scenario.sessionId);
		scenario.started = false;
	}
}
