/*
 * Request scenario whose only own work is building a StatsRequest for the account options it was
 * given; everything else comes from RequestScenario.
 */
package com.nokia.em.bts.coreasset.scenario.serviceaccount;

import com.nokia.em.bts.coreasset.scenario.RequestScenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the BTS for the statistics of a service account and reports the answer to the callback. */
public class Stats extends RequestScenario {

	private final ServiceAccountOptions options;

	public Stats(BtsConnection connection, ServiceAccountType callback, ServiceAccountOptions options) {
		super(connection, callback);
		this.options = options;
	}

	/**
	 * Called with the id the base scenario uses, and the same options object goes into every
	 * request built.
	 */
	@Override
	protected BtsMessage createRequest(int scenarioId) {
		return new StatsRequest(scenarioId, options);
	}
}
