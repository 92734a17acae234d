/*
 * Sets one int value of an antenna on a BackgroundTask. Unless offline, sendRequest opens a
 * scenario, sends an AntennaValueMessage with the antenna id, value and node type, and waits up to
 * 60000 ms for the reply. It then cleans up and maps the reply onto the callback. The task has no
 * finished step; all cleanup happens inside sendRequest.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.AntennaValueMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/** Sets an int value of one antenna; like AntennaConfigScenario, it reports to an AntennaCallback. */
public class AntennaPairScenario implements Scenario {

	private final BtsConnection connection;
	private final AntennaCallback callback;
	private final int antennaId;
	private final int value;
	private final NodeType mode;
	/**
	 * Set by start and cleared in sendRequest once the reply is in, so a second start during a run
	 * throws IllegalStateException.
	 */
	private boolean started = false;

	public AntennaPairScenario(BtsConnection connection, AntennaCallback callback, int antennaId, int value, NodeType mode) {
		this.connection = connection;
		this.callback = callback;
		this.antennaId = antennaId;
		this.value = value;
		this.mode = mode;
	}

	@Override
	public void start() {
		if (started)
			throw new IllegalStateException();
		started = true;
		new BackgroundTask<Object>() {
			@Override
			protected Object construct() {
				return sendRequest();
			}
		}.start();
	}

	@Override
	public boolean stop() {
		return false;
	}

	Object sendRequest() {
		if (CoreAssetUtil.isOffline()) {
			callback.onRequestRejected(85);
			return true;
		}
		int sessionId = connection.createScenario();
		connection.sendToBTS(new AntennaValueMessage(sessionId, antennaId, value, mode));
		BtsMessage reply = connection.receiveFromBTS(sessionId, 60000L);
		// Cleanup comes before the callback, so a callback that starts this object again finds
		// started false and the old session already deleted.
		connection.deleteScenario(sessionId);
		started = false;
		if (reply instanceof ErrorMessage && ((ErrorMessage) reply).isSuccess()) {
			callback.onConfigured();
		} else if (reply instanceof ErrorMessage) {
			callback.onConfigFailed(((ErrorMessage) reply).getErrorCode());
		} else if (reply instanceof ErrorMessage2) {
			callback.onConfigFailed(68);
		} else {
			callback.onConfigFailed(28);
		}
		return false;
	}
}
