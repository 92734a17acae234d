/*
 * Runs a TechLogFileScenario download as a BackgroundTask: construct returns the result of
 * runTransfer, and finished tidies up the scenario so start can be called again.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class TransferWorker extends BackgroundTask {
  final TechLogFileScenario scenario;
  private static final String LOG_MESSAGE;

  // the message is stored encoded and decoded once at class load
  static {
    // XORs each character with a mask chosen by its index modulo 5, the same scheme as
    // TechLogFileScenario.decode but with other masks.
    final char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 2;
          break;
        case 1:
          mask = 59;
          break;
        case 2:
          mask = 51;
          break;
        case 3:
          mask = 11;
          break;
        default:
          mask = 4;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    LOG_MESSAGE = new String(chars).intern();
  }

  TransferWorker(TechLogFileScenario scenario) {
    this.scenario = scenario;
  }

  protected Object construct() {
    return scenario.runTransfer();
  }

  @Override
  protected void finished() {
    // While a receive is still flagged, waits up to 30 s on the shared lock for the other side's
    // notify, then deletes the scenario and clears running.
    if (scenario.receiving) {
      synchronized (scenario.lock) {
        try {
          scenario.lock.wait(30000);
        } catch (InterruptedException ex) {
          scenario.log.debug(LOG_MESSAGE, ex);
        }
      }
    }
    scenario.connection.deleteScenario(scenario.scenarioId);
    scenario.running = false;
  }

}
