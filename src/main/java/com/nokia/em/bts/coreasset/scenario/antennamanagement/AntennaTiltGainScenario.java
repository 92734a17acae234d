/*
 * Sends one tilt and gain setting for an antenna. start marks the object started and starts a
 * ConfigTask built on it. execute does the exchange: it opens a scenario, sends an
 * AntennaConfigMessage, waits for the reply and reports the result to the listener. The
 * repeated-start message and every debug text come from TEXTS, which is filled once when the class
 * loads.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.AntennaConfigMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

import org.apache.log4j.Logger;

public class AntennaTiltGainScenario implements Scenario {

	BtsConnection connection;
	private int antennaId;
	private float tilt;
	private float gain;
	private AntennaTarget listener;
	int scenarioId;

	/**
	 * Stays BTS unless the six-argument constructor or setMode replaces it; execute reads it only
	 * when building the message, so a change after that does not reach the request.
	 */
	private NodeType mode = NodeType.BTS;

	public AntennaTiltGainScenario(BtsConnection conn, AntennaTarget listener, int id, float tilt, float gain, NodeType nodeType) {
		// The five-argument constructor has to run first, because this(...) must be the first
		// statement; mode is overwritten after it.
		this(conn, listener, id, tilt, gain);
		this.mode = nodeType;
	}

	public AntennaTiltGainScenario(BtsConnection conn, AntennaTarget listener, int id, float tilt, float gain) {
		this.connection = conn;
		this.listener = listener;
		this.antennaId = id;
		this.tilt = tilt;
		this.gain = gain;
	}

	Logger logger = Logger.getLogger(getClass());

	boolean started = false;

	@Override
	public void start() {
		if (started) {
			throw new IllegalStateException(TEXTS[0]);
		}
		started = true;
		new ConfigTask(this).start();
	}

	@Override
	public boolean stop() {
		return true;
	}

	protected Object execute() {
		if (CoreAssetUtil.isOffline()) {
			logger.debug(TEXTS[4]);
			listener.report(85, antennaId);
			return true;
		}
		scenarioId = connection.createScenario();
		AntennaConfigMessage m = new AntennaConfigMessage(scenarioId, antennaId, tilt, gain, mode);
		connection.sendToBTS(m);
		BtsMessage answer = connection.receiveFromBTS(scenarioId);
		// A failed ErrorMessage passes its own code on and a successful one completes. Any other
		// reply, or none, reports 28; those two cases differ only in the debug text, and the
		// non-null case also logs the reply's class.
		if (answer instanceof ErrorMessage) {
			ErrorMessage err = (ErrorMessage) answer;
			if (!err.isSuccess()) {
				logger.debug(TEXTS[1]);
				listener.report(err.getErrorCode(), antennaId);
			} else {
				logger.debug(TEXTS[2]);
				listener.complete(antennaId);
			}
		} else if (answer != null) {
			logger.debug(TEXTS[3] + answer.getClass() + TEXTS[6]);
			listener.report(28, antennaId);
		} else {
			logger.debug(TEXTS[5]);
			listener.report(28, antennaId);
		}

		return true;
	}

	public NodeType getMode() {
		return mode;
	}

	public void setMode(NodeType mode) {
		this.mode = mode;
	}

	private static final String[] TEXTS = new String[7];
	// decodes the XOR-encoded log and error texts
	static {
		String[] encoded = { "", "", "", "", "", "", "" };
		// Each char is XORed with key[i % 5], so the five-entry key repeats along the string; the
		// result is interned into TEXTS at the same index.
		char[] key = { 3, 57, 93, 57, 109 };
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] ^= key[i % 5];
			}
			TEXTS[n] = new String(chars).intern();
		}
	}

}
