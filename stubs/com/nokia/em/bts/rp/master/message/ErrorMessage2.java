// Stand-in for the host program's failure marker: the BTS could not handle the scenario's request.
package com.nokia.em.bts.rp.master.message;

public class ErrorMessage2 extends BtsMessage {

  public ErrorMessage2(int scenarioId) {
    super(scenarioId);
  }
}
