// Stand-in for the host program's request to end a scenario on the BTS.
package com.nokia.em.bts.rp.master.message;

public class ScenarioCancelMessage extends BtsMessage {

  public ScenarioCancelMessage(int scenarioId) {
    super(scenarioId);
  }
}
