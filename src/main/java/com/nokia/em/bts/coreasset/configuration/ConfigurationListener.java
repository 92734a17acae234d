/*
 * Receives the four outcomes of an activation or deactivation request sent to the BTS.
 */
package com.nokia.em.bts.coreasset.configuration;

/**
 * Listener of an activation or deactivation on the BTS; the host implements
 * it.
 */
public interface ConfigurationListener {

	/** The BTS accepted the request. */
	void onAccepted();

	/** The BTS refused the request. */
	void onRejected(int reason);

	/** The BTS carried out the request. */
	void onSuccess();

	/**
	 * Gets the failure code the BTS gave.
	 */
	void onFailure(int code);
}
