// Stand-in for the host program's acknowledgement reply: an ok flag, a code and a text (the getters are synonyms).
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

  public boolean isOk() {
    return ok;
  }

  public boolean isSuccessful() {
    return ok;
  }

  public boolean isAccepted() {
    return ok;
  }

  public boolean isCompleted() {
    return ok;
  }

  public boolean isRecoverable() {
    return ok;
  }

  public boolean isRetryable() {
    return ok;
  }

  public boolean isWarningOnly() {
    return ok;
  }

  public int getErrorCode() {
    return code;
  }

  public int getCode() {
    return code;
  }

  public int getResultCode() {
    return code;
  }

  public int getReason() {
    return code;
  }

  public String getErrorText() {
    return text;
  }

  public String getDescription() {
    return text;
  }

  public String getDetails() {
    return text;
  }
}
