/*
 * Process-wide maps from scenario id to its control handle and to the last recorded status. Both
 * are concurrent maps, so register and record may be called from different threads. A later call
 * for the same id replaces the earlier value.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The scenarios set up on the BTS by id, with the last status the BTS reported for each. */
class ScenarioTracker {

  private static final ScenarioTracker INSTANCE = new ScenarioTracker();

  private final Map<Integer, ScenarioControl> scenarios = new ConcurrentHashMap<>();

  private final Map<Integer, Integer> statuses = new ConcurrentHashMap<>();

  static ScenarioTracker instance() {
    return INSTANCE;
  }

  void register(ScenarioControl scenario, int scenarioId) {
    scenarios.put(scenarioId, scenario);
  }

  void record(int scenarioId, int status) {
    statuses.put(scenarioId, status);
  }
}
