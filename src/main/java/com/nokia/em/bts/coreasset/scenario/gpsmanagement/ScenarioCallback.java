/*
 * Host callback of the GPS start/stop job: a failure code, or a success carrying two flags,
 * started and stopped.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

/** Callback of the GPS start/stop job; the host implements it. */
public interface ScenarioCallback {

    public void operationFailed(int errorCode);

    public void operationSucceeded(boolean started, boolean stopped);
}
