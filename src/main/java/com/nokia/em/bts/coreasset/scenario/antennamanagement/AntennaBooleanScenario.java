/*
 * Runs one flag request on a BackgroundTask. Unless offline, construct opens a scenario on the
 * connection, sends an AntennaFlagMessage with the antenna id, flag and node type, waits for the
 * reply and maps it onto the listener. finished then deletes the scenario and clears started, so
 * the object can be started again once a run has ended.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.AntennaFlagMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/** Sets a boolean setting of one antenna; like AntennaTiltGainScenario, it reports to an AntennaTarget. */
public class AntennaBooleanScenario implements Scenario {

	private final BtsConnection connection;
	private final AntennaTarget listener;
	private final int antennaId;
	private final boolean value;
	private final NodeType mode;
	private int scenarioId;
	/**
	 * Set by start and cleared only in finished, so a second start during a run throws
	 * IllegalStateException.
	 */
	private boolean started = false;

	public AntennaBooleanScenario(BtsConnection conn, AntennaTarget listener, int id, boolean value, NodeType nodeType) {
		this.connection = conn;
		this.listener = listener;
		this.antennaId = id;
		this.value = value;
		this.mode = nodeType;
	}

	@Override
	public void start() {
		if (started) {
			throw new IllegalStateException();
		}
		started = true;
		new BackgroundTask<Object>() {
			@Override
			protected Object construct() {
				return sendRequest();
			}

			@Override
			protected void finished() {
				connection.deleteScenario(scenarioId);
				started = false;
			}
		}.start();
	}

	@Override
	public boolean stop() {
		return false;
	}

	Object sendRequest() {
		// When offline, the listener gets code 85 at once, and no scenario is created and no
		// message is sent.
		if (CoreAssetUtil.isOffline()) {
			listener.report(85, antennaId);
			return true;
		}
		scenarioId = connection.createScenario();
		connection.sendToBTS(new AntennaFlagMessage(scenarioId, antennaId, value, mode));
		BtsMessage answer = connection.receiveFromBTS(scenarioId);
		// Only a successful ErrorMessage completes; a failed one passes on its own error code, and
		// any other reply, null included, is reported as 28.
		if (answer instanceof ErrorMessage && ((ErrorMessage) answer).isSuccess()) {
			listener.complete(antennaId);
		} else if (answer instanceof ErrorMessage) {
			listener.report(((ErrorMessage) answer).getErrorCode(), antennaId);
		} else {
			listener.report(28, antennaId);
		}
		return true;
	}
}
