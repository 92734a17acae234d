/*
 * Host-side callback through which the BTS test scenarios and runners report setup status, state,
 * progress, completion, failure codes, the fetched result file and scenario creation. Callers pick
 * the report() overload by whether they have a scenario name.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.io.File;

/**
 * Callback of the BTS test scenarios and runners; the host implements it.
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
}
