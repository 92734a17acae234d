/*
 * Message that passes the scenario id to the BtsMessage base and keeps the account options it was
 * built for.
 */
package com.nokia.em.bts.coreasset.scenario.serviceaccount;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Request for the statistics of one service account. */
public class StatsRequest extends BtsMessage {

	private final ServiceAccountOptions account;

	public StatsRequest(int scenarioId, ServiceAccountOptions account) {
		super(scenarioId);
		this.account = account;
	}
}
