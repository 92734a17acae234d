/*
 * Runs one software file transfer to a BTS node over a BtsConnection and reports status and
 * progress to a FileTransferCallback. start(), or stop() before any start, runs transferFile() on
 * a BackgroundTask. transferFile() opens a FileTransferSession, sends a FileTransferMessage on its
 * own scenario id, and relays progress messages until a final settings message, an unknown message
 * or none arrives. Calling stop() after that sets the cancelled flag. Depending on how far the
 * transfer has got, stop() then closes the session, leaves the abort to transferFile(), or sends a
 * separate cancel request on a new scenario.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage;
import com.nokia.em.bts.coreasset.message.FileTransferMessage;
import com.nokia.em.bts.coreasset.message.XmlEntryMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetSettingsMessage;
import com.nokia.em.bts.coreasset.message.FloatValueMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferSession;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.io.File;

import org.apache.log4j.Logger;

public class FileTransferScenario implements Scenario {
	private BtsConnection connection;
	/**
	 * Gets every outcome report; cancelTransfer, requestCancel and transferFile call it without a
	 * null check.
	 */
	private FileTransferCallback listener; //SW-File transfer status and progress messages
	private File file;
	private Logger log;
	private FileTransferSession fileTransfer;
	private boolean overwrite;
	private int scenarioId;
	/**
	 * Set by both start() and stop(), so whichever runs first launches the transfer task and a
	 * second start() throws.
	 */
	private boolean started = false;
	/**
	 * Becomes true only when the node accepts the transfer request with a success ErrorMessage.
	 */
	private boolean ackReceived;
	/**
	 * Set just before the request is sent; from then on stop() no longer cancels locally and must
	 * ask the node instead.
	 */
	private boolean transferInProgress = false;
	private SoftwareTarget callback;
	/**
	 * transferFile() checks this flag before sending the request and again when the final settings
	 * message arrives.
	 */
	private boolean cancelled = false;
	private BtsMessage.NodeType target = BtsMessage.NodeType.BTS;
	/**
	 * Shared by all instances: a nonzero count makes each new scenario flip
	 * CoreAssetUtil.stateFlag, and cancelTransfer() raises it.
	 */
	public static int passCount;
	private static final String[] STRINGS;

	static {
		// log and error texts, stored XOR-encoded
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "" };
		// Decoded once at class load; indexes into this array pick the log and exception texts
		// used below.
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			STRINGS[index] = decode(encoded[index]);
		}
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key cycles through five values by character position, so index 5 reuses the key
			// of index 0.
			switch (index % 5) {
			case 0:
				key = 9;
				break;
			case 1:
				key = 85;
				break;
			case 2:
				key = 66;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 17;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// The same operation applied twice restores the input, and an empty input yields an empty
		// string.
		return new String(chars).intern();
	}
	
	/**
	 * Constructor for file transfer scenario where no callback supplied.
	 * In that case default callback functionality is executed
	 */
	public FileTransferScenario(BtsConnection connection,
			FileTransferCallback listener, File file, boolean overwrite) {
		// Uses a DefaultScenarioCallback to receive commissionCompleted(), and leaves the target
		// at its default BTS node type.
		this(connection, listener, new DefaultScenarioCallback(), file, overwrite);
	}
	
	public FileTransferScenario(BtsConnection connection,
			FileTransferCallback listener, File file, boolean overwrite, BtsMessage.NodeType target) {
		// The target is assigned after the chained constructor, replacing the BTS default.
		this(connection, listener, new DefaultScenarioCallback(), file, overwrite);
		this.target = target;
	}
	
	/**
	 * Constructor for file transfer scenario
	 * 
	 * @param connection the connection to communicate on.
	 * @param listener the file transfer status and progress listener.
	 * @param callback the scenario commissionCompleted() callback
	 * @param file the file to transfer.
	 * @param overwrite the overwrite flag sent with the transfer request.
	 */
	public FileTransferScenario(BtsConnection connection,
			FileTransferCallback listener, SoftwareTarget callback, 
			File file, boolean overwrite) {
		log = Logger.getLogger(getClass());
		this.connection = connection;
		this.listener = listener;
		this.callback = callback;
		this.file = file;
		this.overwrite = overwrite;
		this.ackReceived = false; 
		// Flips a flag that every class reading CoreAssetUtil.stateFlag sees, so the order in
		// which scenarios are built changes its value.
		if (passCount != 0) {
			CoreAssetUtil.stateFlag = !CoreAssetUtil.stateFlag;
		}
	}
	
	public FileTransferScenario(BtsConnection connection,
			FileTransferCallback listener, SoftwareTarget callback, 
			File file, boolean overwrite, BtsMessage.NodeType target) {
		this(connection, listener, callback, file, overwrite);
		this.target = target;
	}

	/**
	 * Cancels the file transfer which is currently in progress at the node.
	 * If the scenario hasn't been started yet, the transfer is started instead.
	 * 
	 * @return always true
	 */
	@Override
	public boolean stop() {
		log.debug(STRINGS[1]);
		// When offline, nothing reaches the node; the listener is told the cancel completed and
		// true is returned.
		if (!CoreAssetUtil.isOffline()) {
			if (!started) { // init and start scenario
				log.debug(STRINGS[3]);
				started = true;
				BackgroundTask t = new BackgroundTask() {
					@Override
					protected Object construct() {
						return transferFile();
					}
				};
				t.start();
				return true;
			} else {
				cancelled = true;
				// Before the request is sent there is nothing to cancel at the node;
				// transferFile() also sees cancelled and aborts by itself.
				if (!transferInProgress) {
					if (fileTransfer != null) { // the transfer task stops the session it has yet to create
						fileTransfer.close();
					}
					if (listener != null) {
						listener.cancelCompleted();
					}
					log.debug(STRINGS[2]);
					return true;
				}
				if (!ackReceived) {
					// ACK for the transfer request not received yet
					log.warn(STRINGS[4]);
				}
				// Runs on a background thread because cancelTransfer() blocks while it waits for
				// the node's reply.
				BackgroundTask t = new BackgroundTask() {
					@Override
					protected Object construct() {
						return cancelTransfer();
					}
				};
				t.start();
				return true;
			}
		}
		if (listener != null) {
			listener.cancelCompleted();
		}
		log.debug(STRINGS[5]);
		return true;
	}


	public Object cancelTransfer() {
		CreateScenarioMessage msg = null;
		// The cancel goes on a fresh scenario id so its reply is not mixed with the transfer's
		// progress messages on scenarioId.
		int localScenarioId = connection.createScenario(); // need own scenario for this

		msg = new CreateScenarioMessage(localScenarioId, target); 
		connection.sendToBTS(msg);

		BtsMessage response = connection.receiveFromBTS(localScenarioId);
		// The scenario is removed before the reply is examined, so every branch below leaves no
		// scenario behind.
		connection.deleteScenario(localScenarioId);
		if (response instanceof ErrorMessage) {
			ErrorMessage error = (ErrorMessage) response;
			if (error.isSuccess()) {
				log.debug(STRINGS[20]);
				listener.cancelCompleted();
				return Boolean.valueOf(true);
			} else {
				log.debug(STRINGS[22]);
				listener.cancelFailed(302);
				return Boolean.valueOf(false);
			}
		} else {
			// Any reply that is not an ErrorMessage, including none at all, is reported to the
			// listener as code 28.
			log.debug(STRINGS[21]);
			listener.cancelFailed(28);
			Boolean result = Boolean.valueOf(false);
			if (CoreAssetUtil.stateFlag) {
				passCount++;
			}
			return result;
		}
	}

	public Object requestCancel() {
		CreateScenarioMessage msg = null;
		int localScenarioId = connection.createScenario(); // need own scenario for this
		msg = new CreateScenarioMessage(localScenarioId, target); 
		connection.sendToBTS(msg);

		// Unlike cancelTransfer(), this wait is limited to 60000 ms and the result is always true.
		// A success only sets cancelled and does not call cancelCompleted().
		BtsMessage response = connection.receiveFromBTS(localScenarioId, 60000L);
		connection.deleteScenario(localScenarioId);
		if (response instanceof ErrorMessage) {
			ErrorMessage error = (ErrorMessage) response;
			if (error.isSuccess()) {
				cancelled = true;
			} else {
				listener.cancelFailed(error.getErrorCode());
			}
				
		} else if (response instanceof ErrorMessage2) {
			// Any other reply, including a timeout, reports nothing to the listener.
			listener.cancelFailed(68);
		}
		return true; 
	}
	
	
	
	public BtsMessage.NodeType getTarget() {
		return target;
	}

	public void setTarget(BtsMessage.NodeType target) {
		this.target = target;
	}


	@Override
	public void start() {
		if (started) {
			throw new IllegalStateException(STRINGS[0]);
		}
		started = true;		
		this.ackReceived = false; 
		BackgroundTask t = new BackgroundTask() {
			@Override
			protected Object construct() {
				return transferFile();
			}
		};
		t.start();
	}
	
		
	/**
	 * Returns Boolean.TRUE for an offline run, a local cancel, a rejection and an unexpected first
	 * reply. It returns FALSE when getPort fails or when a failure or cancel is reported after the
	 * ACK, and plain true when the transfer completes.
	 */
	public Object transferFile() {
		String localAddress = this.connection.getLocalIPAddress();

		// Checked before a scenario or session exists, so the early return has nothing to release.
		if (CoreAssetUtil.isOffline()) {
			log.debug(STRINGS[11]);
			listener.fileSetTransferFailed(85);
			return Boolean.valueOf(true);
		}
		
		this.scenarioId = connection.createScenario();
		fileTransfer = connection.getFileTransferFactory().createSession();

		// The session serves files from the file's parent directory; the request itself names only
		// the file.
		fileTransfer.open(listener, file.getParent());
		int port;
		FileTransferInfo info = new FileTransferInfo(
				file.getName(), localAddress, fileTransfer
						.getUserName(), fileTransfer.getPassword().toCharArray());
		try {
			port = fileTransfer.getPort();
			// a port other than 21 is appended to the host
			if (port != 21) {
				info.setHost(info.getHost() + "" + port);
			}
		} catch (Exception e) {
			// The session stays open here; only the scenario is released before failure code 300
			// is reported.
			this.connection.deleteScenario(this.scenarioId);
			
			listener.fileSetTransferFailed(300);
			
			return Boolean.valueOf(false);
		}

		
		// A stop() that came while the session was being set up is honoured here, before anything
		// is sent to the node.
		if (cancelled) {
			log.debug(STRINGS[16]);
			try { 
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				log.debug(STRINGS[18]);
			}
			fileTransfer.close();
			this.connection.deleteScenario(this.scenarioId);
			listener.cancelCompleted();
			return true;
		}
		FileTransferMessage msg = new FileTransferMessage(
				this.scenarioId, overwrite, info, target);
		
		// Must be set before sendToBTS so that a stop() running in parallel goes the
		// cancelTransfer() route once the node may have the request.
		transferInProgress = true;
		connection.sendToBTS(msg);
		BtsMessage response = connection.receiveFromBTS(this.scenarioId);
		if (response instanceof ErrorMessage) {
			ErrorMessage error = (ErrorMessage) response;
			if (error.isSuccess()) { // ACK
				ackReceived = true;
				listener.transferStarted();
				// Keeps reading while messages are per-file XmlEntryMessage or overall
				// FloatValueMessage progress; the first other reply or none ends the loop.
				do {
					response = connection.receiveFromBTS(this.scenarioId);
					if (response instanceof XmlEntryMessage) {
						XmlEntryMessage xml = (XmlEntryMessage) response;
						listener.fileProgress(xml.getName(), xml.getType(), xml.getKind());
					} else if (response instanceof FloatValueMessage) {
						FloatValueMessage progress = (FloatValueMessage) response;
						listener.totalProgress(progress.getValue());
					}
				} while (response instanceof XmlEntryMessage || response instanceof FloatValueMessage); 
				if (response instanceof CoreAssetSettingsMessage) {
					this.connection.deleteScenario(this.scenarioId);
					fileTransfer.close();
					
					try {
						// Called for every settings message, completed or not, and listener
						// exceptions below are logged so they cannot stop the return.
						callback.commissionCompleted(((CoreAssetSettingsMessage)response).getLevel());
					} catch (Exception e) {
						log.error(STRINGS[6], e);
					}
					
					// Kind 36 means success here; any other kind is reported as a cancel if stop()
					// was called, otherwise as failure 301 with the message's label.
					if (((CoreAssetSettingsMessage)response).getKind() == 36) {
						try {
							listener.transferCompleted(file.toString());
						} catch (Exception e) {
							log.error(STRINGS[15], e);
						}
						return true;
					}
					if (cancelled) {
						try {
							listener.cancelCompleted();
						} catch (Exception e) {
							log.error(STRINGS[19], e);
						}
					} else {
						try {
							listener.transferFailed(301, ((CoreAssetSettingsMessage)response).getLabel());
						} catch (Exception e) {
							log.error(STRINGS[12], e);
						}
					}
					return Boolean.valueOf(false);
				}
				this.connection.deleteScenario(this.scenarioId);
				fileTransfer.close();
				if (response != null) { //unknown response received
					listener.fileSetTransferFailed(28);
					log.error(STRINGS[17] + response.getClass() + STRINGS[8]);
				} else { //msg time out occurred
					listener.fileSetTransferFailed(110);
					log.error(STRINGS[14]);
				}
				return Boolean.valueOf(false);
			} else {
				// A rejected request closes the session and passes the node's error code on, then
				// falls through to release the scenario.
				fileTransfer.close();
				log.debug(STRINGS[7] + error.getErrorText());
				listener.transferRejected(error.getErrorCode());
			}
		}
		else{
			fileTransfer.close();
			if (response != null) { //unknown response received
				listener.fileSetTransferFailed(28);
				log.error(STRINGS[9] + response.getClass() + STRINGS[13]);
			} else { //msg time out occurred
				listener.fileSetTransferFailed(110);
				log.error(STRINGS[10]);
			}
		}
		// Reached only after a rejection or an unexpected first reply; the ACK path releases its
		// scenario and returns on its own.
		this.connection.deleteScenario(this.scenarioId);
		return Boolean.valueOf(true);
	}		
}
