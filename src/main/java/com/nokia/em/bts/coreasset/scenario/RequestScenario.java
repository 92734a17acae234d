/*
 * Runs one request and response exchange on a background thread and maps the reply onto
 * RequestCallback. Subclasses supply only the request, through createRequest. start launches
 * execute once, and stop interrupts the scenario id that execute stored.
 */
package com.nokia.em.bts.coreasset.scenario;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * A job that sends one request and hands the BTS's answer to its callback, as the backhaul SingleShotScenario
 * does: an ok acknowledgement is a success, a failed one reports its code, ErrorMessage2 reports 68, no or
 * another answer 28, and an abort request 85. The scenario is deleted once answered.
 */
public abstract class RequestScenario implements Scenario {

	private final BtsConnection connection;
	private final RequestCallback callback;
	/**
	 * Guards start, so a second call throws IllegalStateException instead of running the exchange
	 * twice.
	 */
	private boolean started = false;
	private int scenarioId;

	protected RequestScenario(BtsConnection connection, RequestCallback callback) {
		this.connection = connection;
		this.callback = callback;
	}

	/** The request to send for the given scenario id. */
	protected abstract BtsMessage createRequest(int scenarioId);

	@Override
	public void start() {
		if (started) {
			throw new IllegalStateException();
		}
		started = true;
		new BackgroundTask() {
			@Override
			protected Object construct() {
				execute();
				return null;
			}
		}.start();
	}

	@Override
	public boolean stop() {
		connection.interruptScenario(scenarioId);
		return true;
	}

	private void execute() {
		// When CoreAssetUtil.isOffline() returns true, 85 is reported before any scenario exists,
		// so nothing has to be deleted.
		if (CoreAssetUtil.isOffline()) {
			callback.reportFailure(85);
			return;
		}
		// The scenario is created on the background thread, so createRequest runs there with the
		// fresh id. deleteScenario follows receiveFromBTS on every path, before the reply is
		// examined.
		scenarioId = connection.createScenario();
		connection.sendToBTS(createRequest(scenarioId));
		BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
		connection.deleteScenario(scenarioId);
		// ErrorMessage2 is tested before ErrorMessage, so it reports 68 even if it is also an
		// ErrorMessage. A failed ErrorMessage with error code 12 reports 12, and a null reply or
		// any other type reports 28.
		if (response instanceof ErrorMessage2) {
			callback.reportFailure(68);
		} else if (response instanceof ErrorMessage) {
			ErrorMessage error = (ErrorMessage) response;
			if (error.isSuccess()) {
				callback.reportSuccess();
			} else {
				callback.reportFailure(error.getErrorCode());
			}
		} else {
			callback.reportFailure(28);
		}
	}
}
