/*
 * Starts one background Worker for a BTS flag job and lets the host interrupt it. start refuses a
 * new run while running is set, clears interrupted and hands this object to the Worker. stop marks
 * the run as interrupted and asks the connection to interrupt the scenario whose id is in
 * scenarioId. The fields are package-private, so the Worker, which lives in the same package, can
 * read and change them.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

public class HwBtsScenario implements Scenario {

	Logger log = Logger.getLogger(getClass());

	BtsConnection connection;
	boolean enable;
	HwDevice listener;
	boolean running;
	int scenarioId;
	boolean interrupted;

	/**
	 * Defaults to the BTS node; only the four-argument constructor changes it.
	 */
	NodeType target= NodeType.BTS;

	// encoded string, decoded when the class is loaded
	private static final String STRING = decode("");

	/**
	 * Each character is XORed with one of five keys, picked by its position modulo 5, and the
	 * result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 62;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 121;
				break;
			default:
				key = 55;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public HwBtsScenario(BtsConnection connection, HwDevice listener, boolean enable) {
		this.connection = connection;
		this.listener = listener;
		this.enable = enable;
		this.running = false;
	}

	public HwBtsScenario(BtsConnection connection, HwDevice listener, boolean enable, NodeType target) {
		this(connection,listener,enable);
		this.target = target;
}
	
	
	
	@Override
	public void start() {
		// A second start while a run is still marked running throws; start again only after
		// running has been cleared.
		if (running)
			throw new IllegalStateException(STRING);

		running = true;
		interrupted = false;
		new Worker(this).start();
	}

	@Override
	public boolean stop() {
		// Only interrupts while running, so no interrupt goes out when no run is going on.
		if (running) {
			interrupted = true;
			connection.interruptScenario(scenarioId);
		}
		// Returns true whether or not anything was interrupted.
		return true;
	}
}
