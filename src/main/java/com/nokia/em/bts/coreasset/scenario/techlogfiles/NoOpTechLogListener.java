/*
 * Implements ScenarioController with empty bodies, so start, counter, stop and result callbacks
 * are accepted and ignored.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.Map;

public class NoOpTechLogListener implements ScenarioController {

	@Override
	public void onStart(int scenarioId) {
	}

	@Override
	public void onCounters(Map<Long, Long> counters) {
	}

	@Override
	public void onStop(int scenarioId) {
	}

	@Override
	public void reportResult(int result) {
	}

}
