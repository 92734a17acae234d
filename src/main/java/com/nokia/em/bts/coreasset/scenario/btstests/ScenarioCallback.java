package com.nokia.em.bts.coreasset.scenario.btstests;

import java.io.File;

/**
 * Callback of the BTS test scenarios and runners; the host implements it. The jobs name some operations
 * differently: those names forward to the one the host implements.
 */
public interface ScenarioCallback {

  /** Setup status of a named scenario on a target: 1 = set up on the BTS, 85 = offline, else a refusal code. */
  void report(String scenarioName, int target, int status);

  /** Status of a target's scenario once it is set up, mapped from the BTS's status (34 gives 1, 39 gives 2). */
  void report(int target, int status);

  /** Code of a scenario that could not run or deliver its result. */
  void reportResult(int code);

  void reportProgress(int progress);

  /** Result code of a completed test. */
  void reportCompletion(int result);

  /** State of a test, mapped from the BTS's status: 34, 39 and 40 give 1, 2 and 3, others -1. */
  void reportState(int state);

  /** The test's result file, fetched from the BTS. */
  void fileReceived(File file);

  void scenarioCreated();

  default void onSetupStatus(String scenarioName, int target, int status) {
    report(scenarioName, target, status);
  }

  default void onStatus(int target, int status) {
    report(target, status);
  }

  default void onError(int code) {
    reportResult(code);
  }

  default void setEndCode(int code) {
    reportResult(code);
  }

  default void setProgress(int progress) {
    reportProgress(progress);
  }

  default void setResult(int state) {
    reportState(state);
  }

  default void setArchive(File file) {
    fileReceived(file);
  }
}
