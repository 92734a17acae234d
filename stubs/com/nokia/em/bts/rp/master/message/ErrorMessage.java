// Stand-in for the host program's acknowledgement reply: an ok flag, a code and a text (the getters are synonyms).
package com.nokia.em.bts.rp.master.message;

public class ErrorMessage extends BtsMessage {

  private final boolean ok;

  private final int code;

  private final boolean recoverable;

  private final String text;

  public ErrorMessage(int scenarioId, boolean ok, int code) {
    this(scenarioId, ok, code, false, "");
  }

  public ErrorMessage(int scenarioId, boolean ok, int code, boolean recoverable, String text) {
    super(scenarioId);
    this.ok = ok;
    this.code = code;
    this.recoverable = recoverable;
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
    return recoverable;
  }

  public boolean isRetryable() {
    return recoverable;
  }

  public boolean isWarningOnly() {
    return recoverable;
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
