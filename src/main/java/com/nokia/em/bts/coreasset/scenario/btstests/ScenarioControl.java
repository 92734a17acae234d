/*
 * Handle by which a scenario set up on the BTS is cancelled; ScenarioTracker stores such handles
 * by scenario id.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

/** A BTS test scenario set up on the BTS that can be cancelled. */
public interface ScenarioControl {

  void cancel();
}
