/*
 * Wires a BtsTestFollower to the id, name and target of an existing BtsTestScenario. start clears
 * any earlier response for that id before the follower thread begins reading, and stop blocks
 * until the follower reports its verdict.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Re-attaches to a test already running on the BTS (an entry of the {@link ScenarioRegistry}) and follows it to
 * its result with a {@link BtsTestFollower}; stop() interrupts the test and waits for its verdict.
 */
public class BtsTestReattachScenario implements Scenario {

  /** Milliseconds before the follower sends its reset message while the test runs. */
  private static final int RESET_DELAY_MS = 200000;

  private final BtsConnection connection;

  private final BtsTestFollower follower;

  private final BtsTestScenario scenario;

  public BtsTestReattachScenario(BtsConnection connection, ScenarioCallback callback, BtsTestScenario scenario,
      BtsMessage.NodeType nodeType) {
    // The follower's messages carry no node type, so nodeType is not used.
    this.connection = connection;
    this.scenario = scenario;
    follower = new BtsTestFollower(connection, callback, scenario.getScenarioId(), scenario.getName(),
        RESET_DELAY_MS, scenario.getTarget());
  }

  @Override
  public void start() {
    // Clearing first keeps a reply left from an earlier exchange from being taken as this test's
    // message.
    connection.clearPreviousResponse(scenario.getScenarioId());
    follower.start();
  }

  @Override
  public boolean stop() {
    // Returns false without sending anything when the follower has already ended.
    return follower.sendAndAwait(scenario.getName());
  }
}
