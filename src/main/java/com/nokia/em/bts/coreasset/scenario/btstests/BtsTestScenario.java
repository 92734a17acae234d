/*
 * Immutable value describing one scenario on the BTS: name, id, active flag and target, all set
 * once in the constructor. ScenarioRegistry finds scenarios by name and target and removes them by
 * id.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

/** A scenario running on the BTS, as kept in the {@link ScenarioRegistry}: its name, id and target. */
public class BtsTestScenario {

  static boolean flag;

  static boolean traceEnabled;

  private final String name;

  private final int scenarioId;

  private final boolean active;

  private final int target;

  public BtsTestScenario(String name, int scenarioId, boolean active) {
    // Target 0 is used, so the registry's find(0, name) matches a scenario built this way.
    this(name, scenarioId, active, 0);
  }

  public BtsTestScenario(String name, int scenarioId, boolean active, int target) {
    this.name = name;
    this.scenarioId = scenarioId;
    this.active = active;
    this.target = target;
  }

  public String getName() {
    return name;
  }

  public int getScenarioId() {
    return scenarioId;
  }

  public int getTarget() {
    return target;
  }
}
