/*
 * Commissioning driven through a Handler built on the connection. start() asks the handler to
 * query the BTS ids with the callback. transferFile() passes the handler the local path, the
 * callback as both listener and transfer callback, and the parse flag.
 */
package com.nokia.em.bts.coreasset.scenario.commissioning;

import com.nokia.em.bts.coreasset.commissioning.Handler;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;

/**
 * Commissioning of a BTS: start() queries the BTS id and its file transfer
 * settings, transferFile(..) then sends the commissioning file.
 */
public class CommissioningScenario implements Scenario {

	private final CommissioningCallback callback;

	private final Handler handler;

	public CommissioningScenario(CommissioningCallback callback, BtsConnection connection) {
		this.callback = callback;
		this.handler = new Handler(connection);
	}

	@Override
	public void start() {
		handler.queryBtsIds(callback);
	}

	/** Sends the commissioning file; if parse, the BTS is asked to take it into use. */
	public void transferFile(String localPath, boolean parse) {
		handler.transferFile(localPath, callback, callback, parse);
	}

	@Override
	public boolean stop() {
		// Reports that nothing was stopped; no call reaches the handler.
		return false;
	}
}
