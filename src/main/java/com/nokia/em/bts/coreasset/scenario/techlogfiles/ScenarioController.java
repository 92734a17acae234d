/*
 * Receives the outcome of a tech log collection; TechLogCollectionScenario calls only
 * reportResult, with a BTS status or a code it sets itself.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.Map;

/**
 * Callback of the tech log collection: the host implements it.
 */
public interface ScenarioController {

	void onStart(int scenarioId);

	void onCounters(Map<Long, Long> counters);

	void onStop(int scenarioId);

	/**
	 * The result of the collection: the BTS's status, or an error code.
	 */
	void reportResult(int result);
}
