package com.nokia.em.bts.coreasset.scenario.reset;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ScenarioMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class ResetTask extends BackgroundTask {

  final ResetScenario outer;

  int scenarioId;

  ResetTask(ResetScenario rs) {
    outer = rs;
  }

  protected Object construct() {
    boolean flag = ResetScenario.enabled;
    if (CoreAssetUtil.isOffline()) {
      outer.logger.debug(strings[2]);
      outer.btsTest.resetFailed(85);
      return true;
    }
    scenarioId = outer.connection.createScenario();
    ScenarioMessage sm = outer.createMessage(scenarioId);
    outer.connection.sendToBTS(sm);
    BtsMessage msg = outer.connection.receiveFromBTS(scenarioId, 480000L);
    if (msg instanceof ErrorMessage) {
      ErrorMessage em = (ErrorMessage) msg;
      if (!em.isSuccess()) {
        outer.btsTest.resetFailed(em.getErrorCode());
        if (flag)
          outer.btsTest.resetStarted();
      }
      else
        outer.btsTest.resetStarted();
      if (!flag)
        return true;
    }
    if (msg instanceof ErrorMessage2) {
      outer.btsTest.resetFailed(68);
      if (!flag)
        return true;
    }
    if (msg != null) {
      outer.logger.debug(strings[0] + msg.getClass() +
                         strings[1]);
      if (flag)
        outer.logger.debug(strings[3]);
    }
    else 
      outer.logger.debug(strings[3]);
    outer.btsTest.resetFailed(28);
    return true;
  }

  @Override
  protected void finished() {
    outer.connection.deleteScenario(scenarioId);
    try {
      get();
    } catch (Exception ex) {
      outer.logger.error(strings[4], ex);
    }
    outer.started = false;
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
