/*
 * Runs SoftwareManagementScenario.runScenario as the work of a BackgroundTask and clears the
 * scenario's started flag when the task finishes.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Background task that runs the software management request.
 */
class ScenarioTask extends BackgroundTask {

	private final SoftwareManagementScenario scenario;

	ScenarioTask(SoftwareManagementScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	protected Object construct() {
		return scenario.runScenario();
	}

	@Override
	protected void finished() {
		// Cleared here rather than in runScenario, so the flag stays set for the whole run.
		scenario.started = false;
	}
}
