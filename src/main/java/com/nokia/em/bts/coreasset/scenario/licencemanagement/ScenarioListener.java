/*
 * Host callback shared by the licence jobs: a read reports through notifyLicences or
 * notifyFailure, and a transfer reports file by file through the other four methods.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

/** Callback of the licence jobs (read, transfer, licence text); the host implements it. */
public interface ScenarioListener {

	public void notifyLicences(LicenceData[] licences);

	public void notifyFailure(int errorCode);

	public void reportStatus(String file, int status);

	public void transferStarted(String file);

	public void transferRejected(String file);

	public void transferCompleted(String file);
}
