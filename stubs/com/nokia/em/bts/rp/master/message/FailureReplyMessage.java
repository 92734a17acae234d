// Stand-in for the host program's reply marker: the BTS failed the request.
package com.nokia.em.bts.rp.master.message;

public class FailureReplyMessage extends BtsMessage {

  public FailureReplyMessage(int scenarioId) {
    super(scenarioId);
  }
}
