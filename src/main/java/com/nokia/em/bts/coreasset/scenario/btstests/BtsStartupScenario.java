package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ScenarioInitMessage;
import com.nokia.em.bts.coreasset.message.ScenarioRequest;
import com.nokia.em.bts.coreasset.message.ResetRequestMessage;
import com.nokia.em.bts.coreasset.message.TestLevelResponse;
import com.nokia.em.bts.coreasset.message.CompleteMessage;
import com.nokia.em.bts.coreasset.message.ResetStatusResponse;
import com.nokia.em.bts.coreasset.message.ScenarioEntry;
import com.nokia.em.bts.coreasset.message.ScenarioIdResponse;
import com.nokia.em.bts.coreasset.message.ScenarioResponse;
import com.nokia.em.bts.coreasset.message.TestLevelRequest;
import com.nokia.em.bts.coreasset.message.ResetRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestDefinition.ScenarioState;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestDefinition.Level;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.LogFileEntry;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaveListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaveable;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.bts.rp.master.tool.XmlTools;
import com.nokia.em.poseidon.services.snapshot.context.SnapshotSaveContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Test scenario which initializes the scenario controller, negotiates and
 * configures the test level with the BTS and waits for the BTS reset.
 */
public class BtsStartupScenario extends BtsScenarioBase implements Scenario, SnapshotSaveable {

	/**
	 * Test level to set.
	 */
	private Level testLevel;

	/**
	 * Scenario ID.
	 */
	@Getter
	private long scenarioId = -1;

	/**
	 * Report builder instance.
	 */
	private ReportBuilder reporter = ReportBuilder.getInstance();

	/**
	 * Decoded at class load; not referenced by this class.
	 */
	private static final String SPARE_TEXT;

	/**
	 * Decoded at class load; not referenced by this class.
	 */
	private static final String OTHER_SPARE_TEXT;

	private static final int DEFAULT_TIMEOUT_MS = 10000;

	/**
	 * Target type.
	 */
	@Getter
	@Setter
	private NodeType targetType = NodeType.BTS;

	/**
	 * Texts used by this class, stored XOR-encoded and decoded at class load.
	 */
	private static final String[] TEXTS;

	static {
		OTHER_SPARE_TEXT = decode("");
		SPARE_TEXT = decode("");
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "" };
		String[] texts = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			texts[i] = decode(encoded[i]);
		}
		TEXTS = texts;
	}

	/**
	 * Decodes a text by XOR-ing each character with a repeating five-value key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 0) return "";
		int index = 0;
		do {
			int key;
			switch (index % 5) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 106;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 30;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Ctor.
	 */
	public BtsStartupScenario(BtsConnection connection,
			BtsTestDefinition controller, Level testLevel,
			String sessionName) {
		super(connection, controller, sessionName);
		this.testLevel = testLevel;
	}

	/**
	 * Ctor.
	 */
	public BtsStartupScenario(BtsConnection connection,
			BtsTestDefinition controller, Level testLevel,
			String sessionName, NodeType nodeType) {
		super(connection, controller, sessionName);
		this.testLevel = testLevel;
		this.targetType = nodeType;
	}

	/**
	 * Initializes this scenario, runs negotiations with the BTS.
	 */
	final Object initialize() {
		// Check whether pre-configured file exists.
		if (CoreAssetUtil.isOffline()) {
			log.debug(TEXTS[65]);
			try {
				this.loadConfiguration();

			} catch (IllegalStateException e) {
				throw e;
			}
			return true;
		}
		try {
			controller.beginInitialization();
			reporter.setState(ScenarioState.INITIALIZING_STARTED);

			// Normal exit point of stopped initialization.
			if (isStopped()) {
				reporter.setState(ScenarioState.INITIALIZING_STOPPED);
				return false;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		boolean success = negotiateTestLevel(testLevel.getTestLevelString());
		try {

			// Error exit point for initializing.
			if (!success) {
				reporter.setState(ScenarioState.INITIALIZING_FAILED);
				return success;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		try {

			// Normal exit point of stopped initialization.
			if (isStopped()) {
				reporter.setState(ScenarioState.INITIALIZING_STOPPED);
				runOffLevelCheck();
				return false;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		success = requestScenarioId();
		try {

			// Error exit point for initializing.
			if (!success) {
				reporter.setState(ScenarioState.INITIALIZING_FAILED);
				runOffLevelCheck();
				return success;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		try {

			// Normal exit point of stopped initialization.
			if (isStopped()) {
				reporter.setState(ScenarioState.INITIALIZING_STOPPED);
				runOffLevelCheck();
				return false;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		success = configureTestLevel(testLevel);
		try {

			// Error exit point for configuring.
			if (!success) {
				reporter.setState(ScenarioState.INITIALIZING_FAILED);
				runOffLevelCheck();
				return success;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		// Wrap up the initialization.
		try {
			controller.completeInitialization();
			reporter.setState(ScenarioState.INITIALIZING_COMPLETED);

			// Begin reset.
			controller.beginReset();
			reporter.setState(ScenarioState.RESETTING_STARTED);

			// Normal exit point of stopped reset.
			if (isStopped()) {
				reporter.setState(ScenarioState.RESETTING_STOPPED);
				runChecked(scenarioId, false);
				return false;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		success = waitForResetCompletion();
		try {

			// Error exit point for reset.
			if (!success) {
				reporter.setState(ScenarioState.RESETTING_FAILED);
				runChecked(scenarioId, false);
				return success;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		try {

			// Normal exit point of stopped reset.
			if (isStopped()) {
				reporter.setState(ScenarioState.RESETTING_STOPPED);
				runChecked(scenarioId, false);
				return false;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		success = requestReset();
		try {

			// Assign error state if the reset request failed.
			if (!success) {
				reporter.setState(ScenarioState.RESETTING_FAILED);
				runChecked(scenarioId, false);
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		return success;
	}

	/**
	 * Load configuration from XML file.
	 */
	private void loadConfiguration() {
		URL configurationUrl = CoreAssetUtil.getApplicationUrl();
		if (configurationUrl == null) {
			log.error(TEXTS[50]);
			return;
		}

		String path =
				configurationUrl.getFile() + CoreAssetUtil.FILE_SEPARATOR + TEXTS[47]
						+ CoreAssetUtil.FILE_SEPARATOR + TEXTS[51]
						+ TEXTS[52];

		// Open a file and creating document node from it. Finally get the Node
		// object of document.
		Node documentNode = XmlTools.readRootElement(path);

		// Proceed only if the document could be read.
		if (documentNode != null) {
			NodeList scenarioNodes =
					documentNode.getOwnerDocument().getElementsByTagName(
							TEXTS[46]);

			for (int i = 0; i < scenarioNodes.getLength(); i++) {
				Node scenarioNode = scenarioNodes.item(i);
				ScenarioEntry scenarioEntry = null;
				try {
					scenarioEntry = new ScenarioEntry(0, scenarioNode);
					controller.addEntry(scenarioEntry.getId(),
							scenarioEntry.getValue());
				} catch (Exception e) {
					log.warn(TEXTS[42]);
				}
			}

			NodeList completeNodes =
					documentNode.getOwnerDocument().getElementsByTagName(
							TEXTS[44]);

			CompleteMessage completeMessage = null;
			if (completeNodes.getLength() > 0) {
				Node completeNode = completeNodes.item(0);
				try {
					completeMessage = new CompleteMessage(0, completeNode);

					controller.setTotal(completeMessage.getCode());
				} catch (Exception e) {
					log.warn(TEXTS[49]);
				}

			}
			String title = "";
			NodeList titleNodes =
					documentNode.getOwnerDocument().getElementsByTagName(
							TEXTS[43]);
			if (titleNodes.getLength() > 0) {
				title = titleNodes.item(0).getTextContent();
			}

			ScenarioState scenarioState = ScenarioState.NOT_STARTED;

			NodeList stateNodes =
					documentNode.getOwnerDocument().getElementsByTagName(
							TEXTS[45]);
			if (stateNodes.getLength() > 0) {
				String state = stateNodes.item(0).getTextContent();
				for (ScenarioState candidate : ScenarioState.values()) {
					if (candidate.toString().equalsIgnoreCase(state)) {
						scenarioState = candidate;
					}

				}

			}
			int progressValue = 0;
			NodeList progressNodes =
					documentNode.getOwnerDocument().getElementsByTagName(
							TEXTS[48]);

			if (progressNodes.getLength() > 0) {
				Node progressNode = progressNodes.item(0);
				progressValue = new Integer(progressNode.getTextContent());
			}

			controller.setScenarioInfo(title, scenarioState, progressValue);
			return;
		}
	}

	/**
	 * Negotiate test level with BTS.
	 *
	 * @param name test level name.
	 */
	private boolean negotiateTestLevel(String name) {

		transactionId = connection.createScenario();
		TestLevelRequest request = new TestLevelRequest(transactionId, name);
		connection.sendToBTS(request);

		BtsMessage response =
				connection.receiveFromBTS(transactionId, 60000L);
		try {

			// Error message received from BTS.
			if (response instanceof ErrorMessage2) {
				log.debug(TEXTS[62]);
				controller.failInitialization(68);
				return false;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		try {

			// Unexpected message type.
			if (!(response instanceof TestLevelResponse)) {
				log.error(TEXTS[63]);
				controller.failInitialization(28);
				return false;
			}
		} catch (IllegalStateException e) {
			throw e;
		}
		reporter.setTestLevelName(name);

		// Register scenario instance.
		CoreAssetUtil.registerScenario(this);

		TestLevelResponse msg = (TestLevelResponse) response;

		try {

			// Indicate failure if operation didn't succeed
			if (msg.getResultCode() != 36) {
				log.error(TEXTS[61]);
				controller.failInitialization(37);
				return false;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		log.debug(TEXTS[64]);
		return true;
	}

	/**
	 * Request scenario ID from BTS.
	 */
	private boolean requestScenarioId() {
		transactionId = connection.createScenario();
		ScenarioInitMessage initMessage =
				new ScenarioInitMessage(transactionId, sessionName, targetType);
		connection.sendToBTS(initMessage);

		BtsMessage response =
				connection.receiveFromBTS(transactionId, 60000L);
		try {

			// Error message received from BTS.
			if (response instanceof ErrorMessage2) {
				log.debug(TEXTS[66]);
				controller.failInitialization(68);
				return false;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		try {

			// Unexpected message type.
			if (!(response instanceof ScenarioIdResponse)) {
				log.error(TEXTS[67]);
				controller.failInitialization(28);
				return false;
			}
		} catch (IllegalStateException e) {
			throw e;
		}
		ScenarioIdResponse scenarioIdResponse = (ScenarioIdResponse) response;

		Map parameters = scenarioIdResponse.getParameters();
		try {

			// The scenario ID is expected under parameter 427.
			if (!parameters.containsKey(427L)) {
				log.error(TEXTS[69]);
				controller.failInitialization(28);
				return false;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		scenarioId =
				(Long) scenarioIdResponse.getParameters().get(427L);
		log.debug(TEXTS[68] + scenarioId + "");

		return true;
	}

	/**
	 * Configure test level using scenario data messages.
	 *
	 * @param testLevel test level to set.
	 */
	private boolean configureTestLevel(Level testLevel) {
		transactionId = connection.createScenario();

		// Find the index of the given test level.
		int index = identifyTestLevel(testLevel);

		LogFileEntry logFileEntry =
				new LogFileEntry(
						TECH_LOG_ID,
						Level.values()[index].getParamValue(),
						sessionName);
		List<LogFileEntry> entries = new ArrayList<LogFileEntry>();
		entries.add(logFileEntry);

		// Prepare and send request for BTS.
		ScenarioRequest request =
				new ScenarioRequest(transactionId, sessionName,
						TEXTS[26], entries);
		connection.sendToBTS(request);

		BtsMessage response =
				connection.receiveFromBTS(transactionId, 60000L);

		try {

			// Error message received from BTS.
			if (response instanceof ErrorMessage2) {
				log.debug(TEXTS[25]);
				controller.failInitialization(68);
				return false;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		try {

			// Unexpected message type.
			if (!(response instanceof ScenarioResponse)) {
				log.error(TEXTS[24]);
				controller.failInitialization(28);
				return false;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		ScenarioResponse msg = (ScenarioResponse) response;
		try {

			// Indicate failure if operation didn't succeed
			if (msg.getResultCode() != 36) {
				log.error(TEXTS[23]);
				controller.failInitialization(37);
				return false;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		log.debug(TEXTS[27]);
		return true;
	}

	/**
	 * Identify the index of the given test level.
	 * 
	 * @param checkTestLevel
	 *            The test level to look up
	 * @return The index of the first test level with the same level, or the
	 *         number of test levels if none matches
	 */
	private int identifyTestLevel(Level checkTestLevel) {
		int testLevel = 0;
		for (; testLevel < Level.values().length; testLevel++) {
			if (checkTestLevel.getTestLevel() == Level.values()[testLevel]
					.getTestLevel()) {
				break;
			}
		}
		return testLevel;
	}

	/**
	 * Wait for reset completion and query reset status till completion.
	 */
	private boolean waitForResetCompletion() {

		// First request reset status.
		transactionId = connection.createScenario();
		ResetRequest resetRequest = new ResetRequest(transactionId);
		connection.sendToBTS(resetRequest);

		BtsMessage response =
				connection.receiveFromBTS(transactionId, 480000L);

		// Error message received from BTS.
		if (response instanceof ErrorMessage2) {
			log.error(TEXTS[59]);
			controller.failReset(68);
			return false;
		}

		// Unexpected message type.
		if (!(response instanceof ResetStatusResponse)) {
			log.error(TEXTS[60]);
			controller.failReset(28);
			return false;
		}

		// Read the initial reset status.
		int status = ((ResetStatusResponse) response).getStatus();

		// Keep receiving status updates while the status is 52 and the scenario is not stopped.
		while (true) {

			boolean loopFinished = status != 52 || isStopped();
			if (loopFinished) {
				break;
			}

			response =
					connection.receiveFromBTS(transactionId, 480000L);

			// A valid status response contains the reset status.
			if (response instanceof ResetStatusResponse) {
				ResetStatusResponse resetStatusResponse =
						(ResetStatusResponse) response;
				status = resetStatusResponse.getStatus();
				continue;
			}

			// Error message received from BTS.
			if (response instanceof ErrorMessage2) {
				log.debug(TEXTS[57]);
				controller.failReset(68);
				return false;
			}
			log.error(TEXTS[58]);
			try {
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
				// Keep waiting.
			}
		}

		log.debug(TEXTS[56]);
		return true;
	}

	/**
	 * Requests the BTS reset.
	 */
	private boolean requestReset() {

		transactionId = connection.createScenario();
		ResetRequestMessage resetRequest =
				new ResetRequestMessage(transactionId,
						Boolean.TRUE);
		connection.sendToBTS(resetRequest);

		BtsMessage response =
				connection.receiveFromBTS(transactionId, 60000L);
		try {

			// Validate response
			if (!(response instanceof ErrorMessage)
					&& response != null) {
				if (response instanceof ErrorMessage2) {
					log.error(TEXTS[53]);
					controller.failReset(68);
					return false;
				}
				log.error(TEXTS[55]);
				controller.failReset(28);
				return false;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		try {

			// Check if reset was refused.
			if (response != null && !((ErrorMessage) response).isSuccess()) {
				ErrorMessage msg = (ErrorMessage) response;
				controller.failReset(msg.getErrorCode());
				return false;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		log.debug(TEXTS[54]);
		return true;
	}

	/**
	 * Builds test report based on test level name and scenario entry list.
	 */
	private String buildReport() {
		StringBuilder reportBuilder = new StringBuilder(TEXTS[17]);

		String levelName = reporter.getTestLevelName();
		reportBuilder.append(TEXTS[6]).append(levelName).append(TEXTS[1]);

		for (ScenarioEntry item : reporter.getEntries()) {
			reportBuilder.append(TEXTS[21]);
			reportBuilder.append(TEXTS[13]).append(item.getName()).append(TEXTS[22]);
			reportBuilder.append(TEXTS[10]).append(item.getId()).append(TEXTS[7]);
			reportBuilder.append(TEXTS[4]).append(item.getDescription())
					.append(TEXTS[5]);
			reportBuilder.append(TEXTS[15]);
		}

		CompleteMessage completed = reporter.getComplete();

		if (completed != null) {
			reportBuilder.append(TEXTS[8]);
			reportBuilder.append(TEXTS[20])
					.append(completed.getTitle()).append(TEXTS[12]);
			reportBuilder.append(TEXTS[9]).append(completed.getTimestamp())
					.append(TEXTS[2]);
			reportBuilder.append(TEXTS[16]);
		}

		ScenarioState state = reporter.getState();
		reportBuilder.append(TEXTS[14]).append(state.toString()).append(TEXTS[18]);

		int progress = reporter.getProgress();
		reportBuilder.append(TEXTS[19]).append(progress).append(TEXTS[3]);
		reportBuilder.append(TEXTS[11]);

		return reportBuilder.toString();
	}

	@Override
	public void start() {
		try {
			if (isStarted()) {
				throw new IllegalStateException(TEXTS[0]);
			}
		} catch (IllegalStateException e) {
			throw e;
		}
		setStarted(true);
		ScenarioRunnerThread thread = new ScenarioRunnerThread(this);
		thread.start();
	}

	@Override
	public boolean stop() {
		setStopped(true);
		return true;
	}

	@Override
	public Collection getSavingTasks(SnapshotSaveContext ctx) {
		List<String> tasks = new ArrayList<String>();
		tasks.add(TEXTS[41]);
		return tasks;
	}

	@Override
	public int getSavingPriority() {
		return 2;
	}

	@Override
	public void save(final String trId,
			final SnapshotSaveContext snapshotSaveCtx,
			final SnapshotSaveListener listener) {

		controller.beginSnapshot();

		new BackgroundTask() {
			protected Object construct() {
				writeSnapshot(trId, listener);
				return null;
			}
		}.start();
	}

	/**
	 * Implements actual snapshot saving, run as a background task.
	 */
	private void writeSnapshot(String basePath, SnapshotSaveListener listener) {

		try {
			listener.startTask(TEXTS[29], 7, DEFAULT_TIMEOUT_MS,
					this.isLocalisationRequired());

			// first create necessary directory
			File dir = new File(basePath + CoreAssetUtil.FILE_SEPARATOR + TEXTS[33]);
			try {
				if (!dir.mkdir()) {
					log.warn(TEXTS[39]);
				}
			} catch (Exception e) {
				throw e;
			}

			// create data file writer
			File file =
					new File(basePath + CoreAssetUtil.FILE_SEPARATOR + TEXTS[28]
							+ CoreAssetUtil.FILE_SEPARATOR + TEXTS[40] + TEXTS[34]);
			// Ensure new file is written always, so initiate with append set
			// to false.
			OutputStreamWriter fw = null;
			boolean writeFailed;
			try {
				try {
					fw = new OutputStreamWriter(new FileOutputStream(file, false));

					// write entries
					fw.write(buildReport());
					writeFailed = false;
				} catch (Exception e) {
					listener.addMessage(TEXTS[36], 4,
							this.isLocalisationRequired());
					log.error(TEXTS[38], e);
					writeFailed = true;
				}
			} catch (Throwable t) {
				if (fw != null) {
					fw.close();
					listener.addMessage(TEXTS[37], 8,
							this.isLocalisationRequired());
				}
				throw t;
			}
			if (fw != null) {
				fw.close();
				listener.addMessage(writeFailed ? TEXTS[31] : TEXTS[35], 8,
						this.isLocalisationRequired());
			}
		} catch (Exception e) {
			listener.addMessage(TEXTS[32], 4,
					this.isLocalisationRequired());
			log.error(TEXTS[30], e);
		}

		// "Signal" end of save.
		listener.taskFinished(this);
	}

	@Override
	public void cancel(final SnapshotSaveListener listener) {
		listener.taskCancelled(this);
	}

	@Override
	public void stopProcess(int timeout) {
	}

	@Override
	public boolean isLocalisationRequired() {
		return true;
	}
}
