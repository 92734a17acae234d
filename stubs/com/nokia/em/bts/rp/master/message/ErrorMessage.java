// Stand-in for the host program's acknowledgement reply: an ok flag, a code and a text.
package com.nokia.em.bts.rp.master.message;

public class ErrorMessage extends BtsMessage {

  private final boolean ok;

  private final int code;

  private final String text;

  public ErrorMessage(int scenarioId, boolean ok, int code) {
    this(scenarioId, ok, code, "");
  }

  public ErrorMessage(int scenarioId, boolean ok, int code, String text) {
    super(scenarioId);
    this.ok = ok;
    this.code = code;
    this.text = text;
  }

  public boolean isSuccess() {
    return ok;
  }

  public int getErrorCode() {
    return code;
  }

  public String getErrorText() {
    return text;
  }

}
