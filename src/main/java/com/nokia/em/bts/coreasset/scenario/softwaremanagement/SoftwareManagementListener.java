package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

/**
 * Listener of the software management request; the host implements it.
 */
public interface SoftwareManagementListener {

	/** The BTS acknowledged the request. */
	public void onAck();

	/** The BTS refused the request with an error code. */
	public void onErrorCode(int errorCode);

	/** The request failed (no or unexpected reply, rejected, not allowed). */
	public void onFailure(int code);

	/** The BTS answered with a code other than success and a value. */
	public void onData(int code, String value);
}
