/*
 * Runs one reset of a given antenna over a BTS connection by passing itself to a ResetTask, which
 * reads the connection, listener, id and mode fields. The mode is BTS unless it is changed before
 * start.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.coreasset.scenario.Scenario;

import org.apache.log4j.Logger;

public class AntennaResetScenario implements Scenario {

	BtsConnection connection;
	AntennaTarget listener;
	int antennaId;

	public AntennaResetScenario(BtsConnection conn, AntennaTarget listener, int id) {
		this.connection = conn;
		this.listener = listener;
		this.antennaId = id;
	}

	public AntennaResetScenario(BtsConnection conn, AntennaTarget listener, int id, NodeType nodeType) {
		this(conn, listener, id);
		this.mode = nodeType;
	}


	/**
	 * Set by start and cleared by ResetTask.finished, so a second start throws until the running
	 * reset has ended.
	 */
	boolean started = false;

	@Override
	public void start() {
		if (started) {
			throw new IllegalStateException(errorText);
		}
		started = true;
		new ResetTask(this).start();
	}

	@Override
	public boolean stop() {
		return true;
	}

	NodeType mode = NodeType.BTS;

	public NodeType getMode() {
		return mode;
	}

	public void setMode(NodeType mode) {
		this.mode = mode;
	}

	Logger logger = Logger.getLogger(getClass());

	private static final String errorText;
	// decodes the XOR-encoded error text
	static {
		String s = "";
		char[] chars = s.toCharArray();
		char[] key = { 69, 40, 82, 47, 43 };
		for (int i = 0, size = chars.length; i < size; i++) {
			chars[i] ^= key[i % 5];
		}
		errorText = new String(chars).intern();

	}
}
