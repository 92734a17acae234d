/*
 * Daemon thread whose run() calls initialize() on the startup scenario, so a pending startup does
 * not keep the JVM alive.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

/** Runs the BTS startup in the background. */
class ScenarioRunnerThread extends Thread {
	private final BtsStartupScenario scenario;

	ScenarioRunnerThread(BtsStartupScenario scenario) {
		this.scenario = scenario;
		setDaemon(true);
	}

	@Override
	public void run() {
		scenario.initialize();
	}
}
