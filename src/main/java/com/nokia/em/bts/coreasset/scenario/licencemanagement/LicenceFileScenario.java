/*
 * Transfers a licence file to the BTS on a LicenceTransferTask. The task gets this object, and
 * through its package-private fields the connection, listener, file path and node type. start can
 * run only once per instance, because nothing in this class clears started.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

import org.apache.log4j.Logger;

public class LicenceFileScenario implements Scenario {
	private static final String ILLEGAL_STATE_MESSAGE = decode("");

	private boolean started = false;
	BtsConnection connection;
	Logger logger;
	String filePath;
	ScenarioListener listener;
	/**
	 * Stays BTS unless the four-argument constructor or setBtsType changes it.
	 */
	BtsMessage.NodeType btsType = BtsMessage.NodeType.BTS;

	public LicenceFileScenario(BtsConnection connection, ScenarioListener listener,
			String file) {
		this.logger = Logger.getLogger(this.getClass());

		this.connection = connection;
		this.listener = listener;
		this.filePath = file;
	}

	public LicenceFileScenario(BtsConnection connection, ScenarioListener listener,
			String file, BtsMessage.NodeType nodeType) {
		this(connection, listener, file);

		this.btsType = nodeType;
	}

	@Override
	public void start() {
		// Any start after the first on the same instance throws.
		if (this.started)
			throw new IllegalStateException(ILLEGAL_STATE_MESSAGE);
		this.started = true;
		new LicenceTransferTask(this).start();
	}

	@Override
	public boolean stop() {
		// Nothing is interrupted; stop reports success every time.
		return true;
	}

	public BtsMessage.NodeType getBtsType() {
		return this.btsType;
	}

	public void setBtsType(BtsMessage.NodeType btsType) {
		this.btsType = btsType;
	}

	// XOR-decodes an obfuscated string literal with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		// The guard is needed because a do-while runs its body once before it tests the condition.
		if (chars.length > 0) do {
			int key;
			switch (i % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 125;
				break;
			case 2:
				key = 110;
				break;
			case 3:
				key = 112;
				break;
			default:
				key = 111;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		// Interned, so equal results share one String instance.
		return new String(chars).intern();
	}
}
