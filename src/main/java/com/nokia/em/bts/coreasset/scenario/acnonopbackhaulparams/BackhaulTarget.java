/*
 * A fetch or send job ends in one call: success passes the parameters, failure passes an error
 * code.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

/** Callback of the backhaul parameter jobs (fetch and send); the host implements it. */
public interface BackhaulTarget {

	public void reportFetchSuccess(BackhaulParams params);

	public void reportFetchFailure(int errorCode);

	public void reportSendSuccess(BackhaulParams params);

	public void reportSendFailure(int errorCode);
}
