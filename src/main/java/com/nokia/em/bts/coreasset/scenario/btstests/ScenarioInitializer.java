/*
 * Holds the connection, callback, enabled flag, node mode and logger that InitTask uses to run BTS
 * initialization, plus the started flag and retryCount it shares with that task. start launches
 * one InitTask and refuses another start until the task's finished clears started. stop only logs
 * and returns true, without affecting a running task.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import org.apache.log4j.Logger;

/**
 * Scenario to run mandatory BTS initialization
 */
public class ScenarioInitializer implements Scenario {

	Logger logger;

	BtsConnection connection;
	/**
	 * Passed into each ResetRequestMessage that InitTask sends on the status-51 retry path.
	 */
	Boolean enabled;
	BtsTest callback;

	public ScenarioInitializer(BtsConnection connection, BtsTest callback, Boolean enabled){
		logger = Logger.getLogger(this.getClass());
		this.connection = connection;
		this.enabled = enabled;
		this.callback = callback;
	}

	public ScenarioInitializer(BtsConnection connection, BtsTest callback, Boolean enabled, BtsMessage.NodeType mode){
		this(connection, callback, enabled);
		this.mode = mode;
	}

	/**
	 * Set by start and cleared only by InitTask.finished.
	 */
	boolean started = false;

	/**
	 * Counts failed reset attempts across InitTask's retry loop; finished resets it to 0.
	 */
	int retryCount = 0;

	private static final String[] TEXTS;

	static {
		// strings are stored XOR-encoded with a repeating five-value key
		String[] encoded = { "", "" };
		TEXTS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 5) {
					case 0:
						mask = 74;
						break;
					case 1:
						mask = 23;
						break;
					case 2:
						mask = 70;
						break;
					case 3:
						mask = 94;
						break;
					default:
						mask = 48;
						break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			TEXTS[n] = new String(chars).intern();
		}
	}

	@Override
	public void start() {

		// A second start before the running task finishes throws instead of launching a parallel
		// InitTask.
		if(started)
			throw new IllegalStateException(TEXTS[0]);
		started = true;
		new InitTask(this).start();
	}

	@Override
	public boolean stop() {

		logger.debug(TEXTS[1]);
		return true;
	}

    /**
     * Defaults to BTS, so the three-argument constructor sends its ResetRequest with BTS unless
     * setMode is called first.
     */
    BtsMessage.NodeType mode = BtsMessage.NodeType.BTS;

    public BtsMessage.NodeType getMode() {
        return mode;
    }

    public void setMode(BtsMessage.NodeType mode) {
        this.mode = mode;
    }
}
