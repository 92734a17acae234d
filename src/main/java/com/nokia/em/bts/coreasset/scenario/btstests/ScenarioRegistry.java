/*
 * Process-wide list of running scenarios, shared through getInstance() and guarded by the
 * instance's monitor. Lookups scan in insertion order and return the first match, so a name added
 * twice on one target resolves to the earlier entry until it is removed.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.util.ArrayList;
import java.util.List;

/** The scenarios running on the BTS, so that they can be found again to stop or follow them. */
public class ScenarioRegistry {

  private static final ScenarioRegistry INSTANCE = new ScenarioRegistry();

  private final List<BtsTestScenario> scenarios = new ArrayList<>();

  public static ScenarioRegistry getInstance() {
    return INSTANCE;
  }

  public synchronized void add(BtsTestScenario scenario) {
    scenarios.add(scenario);
  }

  /** The first scenario with the name on the target, or null. */
  public synchronized BtsTestScenario find(int target, String name) {
    for (BtsTestScenario scenario : scenarios) {
      if (scenario.getTarget() == target && scenario.getName().equals(name)) {
        return scenario;
      }
    }
    return null;
  }

  /** The first scenario with the name, or null. */
  public synchronized BtsTestScenario find(String name) {
    for (BtsTestScenario scenario : scenarios) {
      if (scenario.getName().equals(name)) {
        return scenario;
      }
    }
    return null;
  }

  /** Removes every entry of the scenario id. */
  public synchronized void remove(int scenarioId) {
    // Removal goes by id alone, whatever the target, so all entries registered under one id go at
    // once.
    scenarios.removeIf(scenario -> scenario.getScenarioId() == scenarioId);
  }
}
