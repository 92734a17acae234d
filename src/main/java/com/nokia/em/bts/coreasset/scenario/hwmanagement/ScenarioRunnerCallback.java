/*
 * Host callback of the configure-scenario job: success or an error code.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/** Callback of the configure-scenario job; the host implements it. */
public interface ScenarioRunnerCallback {

    public void onSuccess();

    public void onError(int errorCode);
}
