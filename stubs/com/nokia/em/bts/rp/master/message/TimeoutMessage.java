// Stand-in for the host program's reply marker: the BTS timed out.
package com.nokia.em.bts.rp.master.message;

public class TimeoutMessage extends BtsMessage {

  public TimeoutMessage(int scenarioId) {
    super(scenarioId);
  }
}
