/*
 * Every method is empty and the constructor ignores its argument, so any call made after the swap
 * does nothing. It keeps no state, so one instance can take any number of calls.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

/** Takes the place of the host's listener once a licence read is stopped: what still comes is dropped. */
public class ScenarioStopListener implements ScenarioListener {

	public ScenarioStopListener(LicenceScenario scenario) {
	}

	@Override
	public void notifyLicences(LicenceData[] licences) {
	}

	@Override
	public void notifyFailure(int errorCode) {
	}

	@Override
	public void reportStatus(String file, int status) {
	}

	@Override
	public void transferStarted(String file) {
	}

	@Override
	public void transferRejected(String file) {
	}

	@Override
	public void transferCompleted(String file) {
	}
}
