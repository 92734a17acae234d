/*
 * Drives one test run on the BTS from a background task. It creates a test scenario and waits for
 * the file offer, then reads entries, flags and completion until the test ends. Finally it runs
 * the base class's check and reports the run as stopped or completed. Each stage goes both to the
 * BtsTestDefinition controller and to the shared ReportBuilder state. stop may be called from
 * another thread; it interrupts the test while responses are being read and marks the scenario
 * stopped, which changes only the final report.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.FileOfferMessage;
import com.nokia.em.bts.coreasset.message.MessageFlags;
import com.nokia.em.bts.coreasset.message.CompleteMessage;
import com.nokia.em.bts.coreasset.message.ScenarioEntry;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage;
import com.nokia.em.bts.coreasset.message.InterruptMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

public class BtsTestRunScenario extends BtsScenarioBase implements Scenario {

	/**
	 * Guarded by testRunningLock, because the background task writes it and stop reads it on the
	 * caller's thread.
	 */
	private boolean testRunning = false;
	private Object testRunningLock = new Object();
	private long techLogId = -1;
	private int retryCount = 0; // retries after an error status in MessageFlags

	private ReportBuilder stateReporter =  ReportBuilder.getInstance();
	/**
	 * Node type sent in the CreateScenarioMessage; a change after that request is sent has no
	 * effect on the run.
	 */
	private BtsMessage.NodeType testLevel = BtsMessage.NodeType.BTS;
	
	public BtsTestRunScenario(BtsConnection connection, BtsTestDefinition controller, long techLogId, String sessionName) {
		super(connection, controller, sessionName);
		this.techLogId = techLogId;
	}

	public BtsTestRunScenario(BtsConnection connection, BtsTestDefinition controller, long techLogId, String sessionName, BtsMessage.NodeType testLevel) {
		this(connection, controller,  techLogId, sessionName);
		this.testLevel = testLevel;
	}

	/**
	 * Returns false from the first failing stage. Failures before the check still call runChecked
	 * with false, while a false result from the check itself gives REST_OR_ATION_FAILED.
	 */
	final Object runTestCycle() {
		controller.resettingCompleted();
		stateReporter.setState(BtsTestDefinition.ScenarioState.RESETTING_COMPLETED);
		
		if(!createTestScenario()) {
			stateReporter.setState(BtsTestDefinition.ScenarioState.TESTING_FAILED);
			runChecked(this.techLogId, false);
			return false;
		}
		setTestRunning(true);
		controller.testingStarted();
		stateReporter.setState(BtsTestDefinition.ScenarioState.TESTING_STARTED);
		
		

		if(!processTestResponses()) {
			stateReporter.setState(BtsTestDefinition.ScenarioState.TESTING_FAILED);
			runChecked(this.techLogId, false);
			return false;
		}
		setTestRunning(false);
		

		if(!runChecked(this.techLogId, true)) {
			stateReporter.setState(BtsTestDefinition.ScenarioState.REST_OR_ATION_FAILED);
			return false;
		}

		// A stop during the run turns the ending into testingStopped instead of testingCompleted.
		if (isStopped())
		{
			controller.testingStopped();	
			stateReporter.setState(BtsTestDefinition.ScenarioState.TESTING_STOPPED);
		}
		else
		{
			controller.testingCompleted();
			stateReporter.setState(BtsTestDefinition.ScenarioState.TESTING_COMPLETED);
		}
		return true;
	}

	private boolean createTestScenario() {
		// Each run gets a fresh transaction id, used for every later receive and interrupt.
		transactionId = connection.createScenario();
		CreateScenarioMessage createReq = new CreateScenarioMessage(
				transactionId, MESSAGES[3], this.testLevel);

		connection.sendToBTS(createReq);

		// Waits up to 60000 ms (60 s) for the answer.
		BtsMessage response = connection.receiveFromBTS(transactionId, 60000L);

		if (response instanceof ErrorMessage2) {
			log.debug(MESSAGES[5]);
			controller.testingFailed(68);
			return false;
		}

		// A missing response is not a FileOfferMessage either, so it also ends as error 28.
		if (!(response instanceof FileOfferMessage)) {
			log.error(MESSAGES[1]);
			controller.testingFailed(28);
			return false;
		}

		FileOfferMessage offerMsg = (FileOfferMessage) response;
		// Only code 34 accepts the test; any other code is passed to testingFailed as the error.
		if (offerMsg.getCode() != 34) {
			log.error(MESSAGES[2] + offerMsg.getCode());
			controller.testingFailed(offerMsg.getCode());
			return false;
		}

		log.debug(MESSAGES[4]);
		return true;
	}

	private boolean processTestResponses() {
		boolean reportComplete = false;
		// Loops until a CompleteMessage (true) or until an error, a wrong type or no message
		// (false); each receive waits up to 60 s.
		while (true) {
			BtsMessage response = this.connection.receiveFromBTS(
					this.transactionId, 60000L);

			if (response instanceof ErrorMessage2) {
				log.debug(MESSAGES[7]);
				controller.testingFailed(68);
				return false;
			}
			if (response instanceof ScenarioEntry) {
				ScenarioEntry entry = (ScenarioEntry) response;
				log.debug(MESSAGES[14] + entry.getStatus() + MESSAGES[13]
						+ entry.getResult());
				// After a status-34 flags message, further entries are only logged, not reported.
				if (reportComplete) {
					log.debug(MESSAGES[12]);
				} else {
					stateReporter.reportEntry(entry);
					controller.entryReceived(entry.getStatus(), entry.getResult());
				}
			} else if (response instanceof CompleteMessage) {
				CompleteMessage completeMsg = (CompleteMessage) response;
				log.debug(MESSAGES[11] + completeMsg.getCode());
				stateReporter.reportCompletion(completeMsg);
				controller.completeReceived(completeMsg.getCode());
				return true;
			} else if (response instanceof MessageFlags) {
				MessageFlags flagsMsg = (MessageFlags) response;
				log.debug(MESSAGES[10] + flagsMsg.getStatus());
				if (flagsMsg.getStatus() == 34) {
					reportComplete = true;
				} else {
					log.error(MESSAGES[9] + this.retryCount);
					// The first and second error statuses each send an interrupt. The third calls
					// retriesFailed and resets the count to 0, and reading goes on.
					if (this.retryCount < 2) {
						this.retryCount += 1;
						InterruptMessage intMsg = new InterruptMessage(
								this.transactionId, MESSAGES[8]);
						this.connection.sendToBTS(intMsg);
						continue;
					}
					this.controller.retriesFailed(flagsMsg.getStatus());
					this.retryCount = 0;
				}

			} else {
				log.error(MESSAGES[6]);
				controller.testingFailed(28);
				return false;
			}
		}
	}

	private void setTestRunning(boolean testRunning) {
		synchronized (this.testRunningLock) {
			this.testRunning = testRunning;
		}
	}

	private boolean isTestRunning() {
		synchronized (this.testRunningLock) {
			return this.testRunning;
		}
	}

	@Override
	public void start() {
		// A second start throws; the cycle runs on a StartTask.
		if (isStarted()) {
			throw new IllegalStateException(MESSAGES[0]);
		}
		setStarted(true);
		BackgroundTask bTask = new StartTask(this);
		bTask.start();
	}

	@Override
	public boolean stop() {
		if (!isStarted()) {
			return true;
		}
		
		// The interrupt is sent only while responses are being read; before or after that, stop
		// only sets the stopped mark and returns true.
		if (isTestRunning()) {
			// test responses are still being received
			InterruptMessage intMsg = new InterruptMessage(this.transactionId,
					MESSAGES[15]);
			this.connection.sendToBTS(intMsg);
		}

		setStopped(true);
		return true;
	}

	private static final String[] MESSAGES;

	static {
		// Sixteen entries; each character is XORed with a mask chosen by its position modulo 5.
		String[] messages = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		for (int n = 0; n < messages.length; n++) {
			char[] chars = messages[n].toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 5) {
					case 0:  mask = 86;  break;
					case 1:  mask = 112;  break;
					case 2:  mask = 74;  break;
					case 3:  mask = 5;  break;
					default:  mask = 1;  break;
				}
				chars[index] ^= (char) mask;
			}
			messages[n] = new String(chars).intern();
		}
		MESSAGES = messages;
	}

	/** Runs the test cycle in the background. */
	private static class StartTask extends BackgroundTask<Object> {
		private final BtsTestRunScenario scenario;

		StartTask(BtsTestRunScenario scenario) {
			this.scenario = scenario;
		}

		@Override
		protected Object construct() {
			// The Boolean result of runTestCycle becomes the task's value.
			return scenario.runTestCycle();
		}
	}

	public BtsMessage.NodeType getTestLevel() {
		return testLevel;
	}

	public void setTestLevel(BtsMessage.NodeType testLevel) {
		this.testLevel = testLevel;
	}
}
