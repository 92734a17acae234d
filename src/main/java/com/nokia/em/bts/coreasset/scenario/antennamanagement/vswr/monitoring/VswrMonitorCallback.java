package com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring;

/**
 * Callback of the VSWR monitoring of a list of antennas; the host implements it.
 */
public interface VswrMonitorCallback {

	/** One answer of the BTS: the VSWR of one of the listed antennas. */
	public void notifyDataReceived(int antennaId, float vswr);

	/** The monitoring ended on a failure: the BTS's error code, 68 (not handled), 87 (no answer), 28 (other reply) or 85 (offline). */
	public void notifyStopped(int status);

	/** The monitoring ended because it was stopped. */
	public void onAbort();
}
