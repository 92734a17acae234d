// Stand-in for the host program's request for the BTS id and file transfer settings.
package com.nokia.em.bts.rp.master.message;

public class BtsIdRequestMessage extends BtsMessage {

  public BtsIdRequestMessage(int scenarioId) {
    super(scenarioId);
  }
}
