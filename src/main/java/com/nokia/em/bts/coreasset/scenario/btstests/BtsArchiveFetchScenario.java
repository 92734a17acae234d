/*
 * Holds a connection, callback, file name and index for a fetch that runs on a ScenarioWorker
 * thread. start launches that worker at most once, and stop sends the BTS an InterruptMessage
 * aimed at the chosen node type.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.InterruptMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

import org.apache.log4j.Logger;

public class BtsArchiveFetchScenario implements Scenario {
	BtsConnection connection;
	ScenarioCallback2 callback;
	String fileName;
	int index;
	public BtsArchiveFetchScenario(BtsConnection con, ScenarioCallback2 callback, String path,
		int index) {
		this.connection = con;
		this.callback = callback;
		this.fileName = path;
		this.index = index;
	}
	int scenarioId;
	boolean started = false;
	/**
	 * Node type put in the interrupt message; the five-argument constructor and setTarget replace
	 * this default.
	 */
	BtsMessage.NodeType target = BtsMessage.NodeType.BTS;
	private static final String[] STRINGS;

	// Strings are stored XOR-masked and unmasked when the class is loaded.
	static {
		String[] encoded = { "", "", "" };
		STRINGS = new String[encoded.length];
		// Each character is XORed with a mask picked by its position modulo 5, so position 7 takes
		// the mask of case 2.
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 32;
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 82;
					break;
				case 3:
					mask = 26;
					break;
				default:
					mask = 112;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			STRINGS[n] = new String(chars).intern();
		}
	}

	public BtsArchiveFetchScenario(BtsConnection con, ScenarioCallback2 callback, String path,
		int index, BtsMessage.NodeType target) {
		this(con, callback, path, index);
		this.target = target;
	}
	@Override
	public void start() {
		// A second start throws instead of launching another worker.
		if (started) {
			throw new IllegalStateException(STRINGS[2]);
		}
		started = true;
		new ScenarioWorker(this).start();
	}
	@Override
	public boolean stop() {
		// The result is true on every path; without a connection no interrupt is sent and only the
		// error is logged.
		if (connection != null) {
			InterruptMessage im = new InterruptMessage(scenarioId, STRINGS[1],
				target);
			connection.sendToBTS(im);
			if (!BtsTestScenario.flag) {
				return true;
			}
		}
		log.error(STRINGS[0]);
		return true;
	}
	Logger log = Logger.getLogger(getClass());
	public BtsMessage.NodeType getTarget() {
		return target;
	}
	public void setTarget(BtsMessage.NodeType target) {
		this.target = target;
	}
}
