/*
 * Drives a BTS through request/reply pairs matched by transaction id. runOffLevelCheck sends only
 * a test-level request set to the OFF level, while runChecked sends that and then, only if it
 * succeeds, a scenario request for one log entry of the given duration. Each step waits up to 60
 * seconds for its reply and returns false on an error reply, an unexpected reply type or a status
 * other than 36. The started and stopped flags each have their own lock, so subclasses can set and
 * read them from different threads.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.ScenarioRequest;
import com.nokia.em.bts.coreasset.message.TestLevelResponse;
import com.nokia.em.bts.coreasset.message.ScenarioResponse;
import com.nokia.em.bts.coreasset.message.TestLevelRequest;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.LogFileEntry;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class BtsScenarioBase {

	protected static final long TECH_LOG_ID = 427L;
	protected static final String DESCRIPTION;

	protected BtsConnection connection;
	protected BtsTestDefinition controller;
	private boolean started = false;
	private Object startedLock = new Object();
	private boolean stopped = false;
	private Object stoppedLock = new Object();
	/**
	 * Each request overwrites this with a new scenario id, so it holds the id of the last request
	 * sent.
	 */
	protected int transactionId;
	protected String sessionName;
	protected Logger log;

	protected BtsScenarioBase(BtsConnection connection,
			BtsTestDefinition controller, String sessionName) {
		log = Logger.getLogger(this.getClass());

		this.connection = connection;
		this.controller = controller;
		this.sessionName = sessionName;
	}

	protected boolean runOffLevelCheck() {
		return sendOffLevelRequest(false);
	}

	/**
	 * Passing true makes every failure also call controller.testingFailed, with 68 for an error
	 * reply and 30 for a wrong reply type or status; passing false only logs.
	 */
	protected boolean runChecked(long techLogDuration, boolean setBtsFailedCheck) {
		if (!sendOffLevelRequest(setBtsFailedCheck)) {
			return false;
		}
		return sendTechLogRequest(techLogDuration ,setBtsFailedCheck);
	}

	private boolean sendOffLevelRequest(boolean setBtsFailedCheck) {
		transactionId = connection.createScenario();
		TestLevelRequest offLevelReq = new TestLevelRequest(transactionId,
				BtsTestDefinition.Level.OFF.getTestLevelString());
		connection.sendToBTS(offLevelReq);

		// A null reply fails both instanceof checks below, so it is handled as an unexpected reply
		// type.
		BtsMessage response = connection.receiveFromBTS(transactionId, 60000L);
		if (response instanceof ErrorMessage2) {
			log.debug(MESSAGES[0]);
			if (setBtsFailedCheck) controller.testingFailed(68);
			return false;
		}

		if (!(response instanceof TestLevelResponse)) {
			log.error(MESSAGES[3]);
			if (setBtsFailedCheck) controller.testingFailed(30);
			return false;
		}

		TestLevelResponse testLevelResponse = (TestLevelResponse) response;
		if (testLevelResponse.getStatus() != 36) {
			log.error(MESSAGES[1]);
			if (setBtsFailedCheck) controller.testingFailed(30);
			return false;
		}

		log.debug(MESSAGES[2]);
		return true;
	}

	private boolean sendTechLogRequest(long techLogDuration, boolean setBtsFailedCheck) {
		transactionId = connection.createScenario();
		// The entry pairs the fixed TECH_LOG_ID with the caller's duration and the session name,
		// and the request carries it as a one-element list.
		LogFileEntry techLogEntry = new LogFileEntry(TECH_LOG_ID, techLogDuration, this.sessionName);
		List<LogFileEntry> logList = new ArrayList<LogFileEntry>();
		logList.add(techLogEntry);

		ScenarioRequest logRequest = new ScenarioRequest(transactionId,
				this.sessionName, MESSAGES[4], logList);

		connection.sendToBTS(logRequest);

		BtsMessage response = connection.receiveFromBTS(transactionId, 60000L);

		if (response instanceof ErrorMessage2) {
			log.debug(MESSAGES[7]);
			if (setBtsFailedCheck) controller.testingFailed(68);
			return false;
		}

		if (!(response instanceof ScenarioResponse)) {
			log.error(MESSAGES[6]);
			if (setBtsFailedCheck) controller.testingFailed(30);
			return false;
		}

		ScenarioResponse scenarioResponse = (ScenarioResponse) response;

		if (scenarioResponse.getStatus() != 36) {
			log.error(MESSAGES[5]);
			if (setBtsFailedCheck) controller.testingFailed(30);
			return false;
		}

		log.debug(MESSAGES[8]);

		return true;
	}
	
	protected void setStopped(boolean stopped) {
		synchronized(this.stoppedLock) {
			this.stopped = stopped;
		}
	}
	
	protected boolean isStopped() {
		synchronized(this.stoppedLock) {
			return this.stopped;
		}
	}
	
	protected void setStarted(boolean started) {
		synchronized(this.startedLock) {
			this.started = started;
	}
	}

	protected boolean isStarted() {
		synchronized (this.startedLock) {
			return this.started;
		}
	}

	private static final String[] MESSAGES;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				// The mask cycles with the character's position in a period of five, and XOR
				// undoes itself, so applying the same masks twice gives back the input.
				switch (index % 5) {
					case 0:  mask = 10;  break;
					case 1:  mask = 17;  break;
					case 2:  mask = 123;  break;
					case 3:  mask = 102;  break;
					default:  mask = 40;  break;
				}
				chars[index] ^= (char) mask;
			}
			decoded[n] = new String(chars).intern();
		}
		DESCRIPTION = decoded[0];
		// There are ten decoded entries: the first becomes DESCRIPTION and the other nine fill
		// MESSAGES in order, which the request methods index from 0 to 8.
		MESSAGES = new String[9];
		System.arraycopy(decoded, 1, MESSAGES, 0, MESSAGES.length);
	}
}
