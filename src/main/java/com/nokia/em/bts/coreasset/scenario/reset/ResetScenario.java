/*
 * Starts a BTS reset as a one-shot Scenario: start marks the instance as running and hands it to a
 * ResetTask, which uses its connection, btsTest, logger and createMessage and clears started when
 * done. A second start before that clear throws IllegalStateException. The constructors choose
 * whether the outgoing ScenarioMessage carries a scenario index and which node type it names as
 * its source.
 */
package com.nokia.em.bts.coreasset.scenario.reset;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTest;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

public class ResetScenario implements Scenario {

  protected BtsTest btsTest;

  /**
   * -1 means no index; createMessage then builds the message without one.
   */
  protected int scenarioIndex = -1;

  protected BtsConnection connection;

  /**
   * Set by start and cleared by ResetTask.finished, so the scenario can be started again only
   * after the previous task has finished.
   */
  protected boolean started;

  /**
   * Defaults to the BTS node type unless a constructor that takes a source replaces it.
   */
  protected BtsMessage.NodeType source = BtsMessage.NodeType.BTS;

  /**
   * Package-visible so ResetTask can log through it.
   */
  Logger logger = Logger.getLogger(getClass());

  public ResetScenario(BtsConnection connection, BtsTest btsTest) {
    this.btsTest = btsTest;
    this.connection = connection;
    started = false;
  }

  public ResetScenario(BtsConnection connection, BtsTest btsTest, BtsMessage.NodeType source) {
    this(connection, btsTest);
    this.source = source;
  }

  /**
   * Unlike the two-argument form, this constructor flips CoreAssetUtil.toggleFlag when enabled is
   * set; the four-argument form reaches it through this(...).
   */
  public ResetScenario(BtsConnection connection, BtsTest btsTest, int scenarioIndex) {
    this.btsTest = btsTest;
    this.scenarioIndex = scenarioIndex;
    this.connection = connection;
    started = false;
    if (enabled) {
      CoreAssetUtil.toggleFlag = !CoreAssetUtil.toggleFlag;
    }
  }

  public ResetScenario(BtsConnection connection, BtsTest btsTest, int scenarioIndex, BtsMessage.NodeType source) {
    this(connection, btsTest, scenarioIndex);
    this.source = source;
  }

  protected ScenarioMessage createMessage(int scenarioId) {
    // Example: with scenarioIndex 3 and scenarioId 10 the message is built from 10, 3 and source;
    // with the default -1 only 10 and source are passed.
    return scenarioIndex == -1 ?
      new ScenarioMessage(scenarioId, source) :
      new ScenarioMessage(scenarioId, scenarioIndex, source);
  }

  @Override
  public void start() {
    if (started) {
      throw new IllegalStateException(strings[1]);
    }
    started = true;
    BackgroundTask task = new ResetTask(this);
    task.start();
  }

  @Override
  public boolean stop() {
    // Only logs; the running task is not interrupted and false is returned to the caller.
    logger.debug(strings[0]);
    return false;
  }
  public static boolean enabled;

  private static final String strings[];

  // strings are stored XOR-encoded and decoded once when the class loads
  static
  {
    String[] encoded = { "", "" };
    strings = new String[encoded.length];
    for (int x = 0; x < encoded.length; x++)
    {
      char key[] = encoded[x].toCharArray();
      for (int i = 0; i < key.length; i++)
        key[i] ^= i % 5 == 0 ? 20 : i % 5 == 1 ? 11 : i % 5 == 2 ? 112 : i % 5 == 3 ? 123 : 54;

      strings[x] = (new String(key)).intern();
    }
  }
}
