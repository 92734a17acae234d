/*
 * Runs one reset request for a ResetScenario and reports the outcome to its BtsTest. construct
 * sends the scenario message over the connection, waits for the BTS reply and maps it to
 * resetStarted or a resetFailed code. finished then deletes the connection scenario, logs any
 * exception reported by get(), and clears the scenario's started flag so it can be started again.
 */
package com.nokia.em.bts.coreasset.scenario.reset;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ScenarioMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class ResetTask extends BackgroundTask {

  final ResetScenario scenario;

  /**
   * Set in construct from connection.createScenario and used by finished to delete that scenario;
   * it stays 0 if construct returns on the offline path.
   */
  int scenarioId;

  ResetTask(ResetScenario scenario) {
    this.scenario = scenario;
  }

  protected Object construct() {
    // Snapshot of ResetScenario.enabled; while it is false, each recognised reply type returns
    // right after its callback.
    boolean flag = ResetScenario.enabled;
    // No BTS traffic when offline: the test is told the reset failed with code 85.
    if (CoreAssetUtil.isOffline()) {
      scenario.logger.debug(strings[2]);
      scenario.btsTest.resetFailed(85);
      return true;
    }
    scenarioId = scenario.connection.createScenario();
    ScenarioMessage sm = scenario.createMessage(scenarioId);
    scenario.connection.sendToBTS(sm);
    // Blocks for the reply matching scenarioId, with 480000L as the wait limit; a null result is
    // treated below as a failure.
    BtsMessage msg = scenario.connection.receiveFromBTS(scenarioId, 480000L);
    if (msg instanceof ErrorMessage) {
      ErrorMessage em = (ErrorMessage) msg;
      // A failed ErrorMessage passes its own error code to resetFailed; a successful one starts
      // the reset.
      if (!em.isSuccess()) {
        scenario.btsTest.resetFailed(em.getErrorCode());
        if (flag)
          scenario.btsTest.resetStarted();
      }
      else
        scenario.btsTest.resetStarted();
      if (!flag)
        return true;
    }
    // Example: with enabled false, an ErrorMessage2 reply ends the task with resetFailed(68).
    if (msg instanceof ErrorMessage2) {
      scenario.btsTest.resetFailed(68);
      if (!flag)
        return true;
    }
    // Any other reply type is logged with its class, and a null reply is logged as well; both end
    // in resetFailed(28).
    if (msg != null) {
      scenario.logger.debug(strings[0] + msg.getClass() +
                         strings[1]);
      if (flag)
        scenario.logger.debug(strings[3]);
    }
    else 
      scenario.logger.debug(strings[3]);
    scenario.btsTest.resetFailed(28);
    return true;
  }

  @Override
  protected void finished() {
    // Deletes the connection scenario first, whatever construct returned.
    scenario.connection.deleteScenario(scenarioId);
    try {
      get();
    } catch (Exception ex) {
      // Exceptions surfaced by get() are logged here instead of reaching the caller, so started is
      // still cleared below.
      scenario.logger.error(strings[4], ex);
    }
    scenario.started = false;
  }

  private static final String strings[];

  // strings are stored XOR-encoded and decoded once when the class loads
  static
  {
    String[] encoded = { "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int x = 0; x < encoded.length; x++)
    {
      char key[] = encoded[x].toCharArray();
      for (int i = 0; i < key.length; i++)
        key[i] ^= i % 5 == 0 ? 23 : i % 5 == 1 ? 124 : i % 5 == 2 ? 31 : i % 5 == 3 ? 69 : 1;

      strings[x] = (new String(key)).intern();
    }
  }
}
