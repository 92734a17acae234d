// Stand-in for the host program's reply marker: the BTS could not run the scenario.
package com.nokia.em.bts.rp.master.message;

public class FailureMessage extends BtsMessage {

  public FailureMessage(int scenarioId) {
    super(scenarioId);
  }
}
