/*
 * Outcomes of an antenna job: configured, config failed, request rejected, state changed or state
 * failed, each failure carrying an error code.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

/** Callback of the antenna configuration, int value and state jobs; the host implements it. */
public interface AntennaCallback {

	public void onConfigured();

	public void onConfigFailed(int errorCode);

	public void onRequestRejected(int errorCode);

	public void onStateChanged();

	public void onStateFailed(int errorCode);
}
