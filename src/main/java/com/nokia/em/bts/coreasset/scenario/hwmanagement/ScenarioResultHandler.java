/*
 * Host callback of the create-scenario job: success, or failure with an error code.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/** Callback of the create-scenario job; the host implements it. */
public interface ScenarioResultHandler {

    public void scenarioSuccessful();

    public void scenarioFailed(int errorCode);
}
