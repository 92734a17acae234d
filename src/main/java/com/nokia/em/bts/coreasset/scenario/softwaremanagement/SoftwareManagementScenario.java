package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.SoftwareManagementRequest;
import com.nokia.em.bts.coreasset.message.XmlSettingMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;

import org.apache.log4j.Logger;

/**
 * Scenario that sends a start scenario message to the BTS, waits for the
 * response and reports it to its listener.
 */
public class SoftwareManagementScenario implements Scenario {

	private static final int RESPONSE_TIMEOUT_MS = 240000;

	// Contains all the logic to send and receive messages
	BtsConnection connection;
	private Logger log = Logger.getLogger(this.getClass());

	private SoftwareManagementListener listener;

	// Id for this scenario, provided by connection.
	// Needed for sending messages to BTS and receiving from BTS
	int scenarioId;

	/** True once stop() has been called on a started scenario. */
	private boolean stopRequested;

	/** True if scenario has been started, false otherwise */
	boolean started;

	private BtsMessage.NodeType destination = NodeType.BTS;

	/**
	 * Creates the scenario addressed to the BTS node.
	 * 
	 * @param connection
	 *          holds network connection
	 * @param listener
	 *          to keep track of service state
	 */
	public SoftwareManagementScenario(BtsConnection connection, SoftwareManagementListener listener) {
		this.connection = connection;
		this.listener = listener;
		started = false;
	}

	/**
	 * Creates the scenario addressed to the given node.
	 * 
	 * @param connection
	 *          holds network connection
	 * @param listener
	 *          to keep track of service state
	 * @param nodeType
	 *          node the start scenario message is sent to
	 */
	public SoftwareManagementScenario(BtsConnection connection, SoftwareManagementListener listener,
			NodeType nodeType) {
		this(connection, listener);
		destination = nodeType;
	}

	@Override
	public void start() {
		if (started) {
			throw new IllegalStateException(messages[13]);
		}
		started = true;
		stopRequested = false;
		new ScenarioTask(this).start();
	}

	@Override
	public boolean stop() {
		if (started) {
			stopRequested = true;
			// interrupt any pending receiveFromBTS()
			connection.interruptScenario(scenarioId);
		}
		return true;
	}

	/**
	 * Sends the start scenario message to the BTS, waits for the response
	 * and reports the result to the listener.
	 */
	protected Object runScenario() {
		if (CoreAssetUtil.isOffline()) {
			log.debug(messages[8]);
			listener.onFailure(85);
			return null;
		}

		scenarioId = connection.createScenario();
		// Send the start scenario message to BTS
		SoftwareManagementRequest scenarioRequest = new SoftwareManagementRequest(scenarioId, destination);
		connection.sendToBTS(scenarioRequest);
		BtsMessage message = connection.receiveFromBTS(scenarioId, 60000);
		if (message instanceof ErrorMessage) {
			ErrorMessage errorMessage = (ErrorMessage) message; 
			if (errorMessage.isSuccess()){
				// Accepted: wait longer for the settings reply
				message = connection.receiveFromBTS(scenarioId, RESPONSE_TIMEOUT_MS);
				if (message instanceof XmlSettingMessage) {
					XmlSettingMessage xmlMessage = (XmlSettingMessage) message;
					int settingsStatusCode = xmlMessage.getCode();
					if (settingsStatusCode != 36) {
						log.debug(messages[0]);
						String value = xmlMessage.getValue();
						if (value == null) {
							listener.onFailure(settingsStatusCode);
						} else {
							listener.onData(settingsStatusCode, value);
						}
					} else {
						log.debug(messages[12]);
						listener.onAck();
					}
					return null;
				}
				if (message instanceof ErrorMessage2) {
					log.error(messages[9]);
					listener.onData(68, messages[11]);
					return null;
				}
				if (message == null) {
					if (stopRequested) {
						log.debug(messages[3]);
						return null;
					}
					log.debug(messages[4]);
					listener.onFailure(87);
					return null;
				}
				log.error(messages[10]);
				listener.onFailure(28);
			} else {
				int errorCode = errorMessage.getErrorCode();
				log.debug(messages[1] + errorCode);
				listener.onErrorCode(errorCode);
			}
			return null;
		}
		if (message instanceof ErrorMessage2) {
			log.error(messages[6]);
			listener.onFailure(68);
			return null;
		}
		if (message == null) {
			if (stopRequested) {
				log.debug(messages[5]);
				return null;
			}
			log.debug(messages[2]);
			listener.onFailure(87);
			return null;
		}
		log.error(messages[7]);
		listener.onFailure(28);
		return null;
	}

	private static final String[] messages;
	public static final String TAG;
	static {
		String[] obfuscatedStrings = new String[14];
		String tag = null;
		// The first decoded string is TAG, the next fourteen fill messages in order
		for (int which = -1; which < obfuscatedStrings.length; which++) {
			char[] ob = "".toCharArray();
			int index = 0;
			// XOR every character with the repeating key 3, 7, 123, 62, 105
			if (ob.length > 0) do {
				ob[index] = (char)(ob[index] ^ (index % 5 == 0 ? 3 : index % 5 == 1 ? 7 : index % 5 == 2 ? 123 : index % 5 == 3 ? '>' : 'i'));
				index++;
			} while (index < ob.length);
			String plainStr = new String(ob).intern();
			if (which < 0) {
				tag = plainStr;
			} else {
				obfuscatedStrings[which] = plainStr;
			}
		}
		TAG = tag;
		messages = obfuscatedStrings;
	}
}
