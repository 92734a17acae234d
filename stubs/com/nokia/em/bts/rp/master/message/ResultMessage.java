// Stand-in for the host program's result reply: a code, and whether it is the last one.
package com.nokia.em.bts.rp.master.message;

public class ResultMessage extends BtsMessage {

  private final int code;

  private final boolean last;

  public ResultMessage(int scenarioId, int code, boolean last) {
    super(scenarioId);
    this.code = code;
    this.last = last;
  }

  public int getCode() {
    return code;
  }

  public boolean isFinal() {
    return last;
  }
}
