/*
 * Sends a termination message for its owning runner's scenario each time the runner's repeating
 * timer fires it. Its two-entry string table names the test types that get an abort; all other
 * types get a stop, and in trace mode both are sent.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.AbortMessage;
import com.nokia.em.bts.coreasset.message.StopMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeoutListener implements ActionListener {
  
  final BtsScenarioRunner owner;
  
  private static final String[] lookupStrings;

  
  // Decodes the string table.
  static {
    // State -1 stores the first decoded value in strings[0], then state 0 stores the second and
    // breaks.
    String[] strings = new String[2];
    int i = -1;
    int k = 0;
    String s = "";
    for (;;) {
      char[] data = s.toCharArray();
      for (int j = 0; j < data.length; j++)
        data[j] ^= (char) ((j % 5) != 0 ? ((j % 5) != 1 ? ((j % 5) != 2 ? ((j % 5) != 3 ? 'd' : 'n') : 'W') : 'g') : 'h');
      s = new String(data).intern();
      switch (i) {
        case 0: strings[k++] = s; s = null; break;
        case -1: strings[k++] = s; i = 0; s = ""; continue;
      }
      break;
    }
    lookupStrings = strings;
  }

  TimeoutListener(BtsScenarioRunner testRunner) {
    owner = testRunner;
  }
  
 /**
  * Sends an abort or stop message for the scenario to the BTS.
  */
  @Override
  public void actionPerformed(ActionEvent event) {
    // Reads the owner's package-private fields at firing time, so the scenarioId sent is the one
    // set in execute().
    if (owner.testName.equals(lookupStrings[0])
            || owner.testName.equals(lookupStrings[1])) {
      owner.connection.sendToBTS(new AbortMessage(owner.scenarioId));
      if (!BtsTestScenario.traceEnabled) {
        return;
      }
    }
    owner.connection.sendToBTS(new StopMessage(owner.scenarioId));
  }
}
