/*
 * Receives the single outcome of a request: either success, or failure with an int code.
 */
package com.nokia.em.bts.coreasset.scenario;

/** Callback of a job that sends one request: how the BTS answered it; the host implements it. */
public interface RequestCallback {

	public void reportSuccess();

	public void reportFailure(int errorCode);
}
