/*
 * Replaces Worker's fixed wait with a period given at construction; the port starts at 0 until
 * connect sets it.
 */
package com.nokia.em.bts.coreasset.ascu;

import org.apache.xmlrpc.XmlRpcClient;

/**
 * The worker a connection starts: it refreshes all alarm data at once and then every period, until it is stopped
 */
class RefreshWorker extends Worker {

	RefreshWorker(RpcAlarmClient outer, XmlRpcClient client, int periodMs) {

		super(outer, client, 0);
		this.periodMs=periodMs;

	}

	protected void work() throws InterruptedException {

		outer.refreshAll();
		// periodMs must not be negative, or sleep throws IllegalArgumentException.
		Thread.sleep(periodMs);

	}

	private int periodMs;
}
