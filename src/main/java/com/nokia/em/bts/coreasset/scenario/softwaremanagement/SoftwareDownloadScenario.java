package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.FileTransferSettingsMessage;
import com.nokia.em.bts.coreasset.message.LabelledMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallbackImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.FileListRequest;

import org.apache.log4j.Logger;

/** Scenario for downloading software to the BTS:
 * <ol>
 * <li>ask for file transfer properties
 * <li>ask for file transfer access</ol>
 */
public class SoftwareDownloadScenario implements Scenario {
	
	private BtsConnection connection;
	boolean started = false;
	Logger logger = Logger.getLogger(this.getClass()); 

	private FileTransferCallback fileTransferListener;
	private FileTransfer fileTransfer;
	private int scenarioId;
	
	/** timeout for the reply to the file transfer properties request */
	private final static int RECEIVE_TIMEOUT_MS = 4 * 60000;
	private NodeType target = NodeType.BTS;

	// log and error texts, stored XOR-encoded
	private static final String[] strings;

	static {
		final String[] encoded = { "", "", "", "", "" };
		final int[] key = { 81, 62, 104, 31, 13 };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ key[i % 5]);
			}
			strings[n] = new String(chars).intern();
		}
	}

    /**
     * Constructor
     * @param connection
     * @param fileTransferListener
     */
	public SoftwareDownloadScenario(BtsConnection connection,
			FileTransferCallback fileTransferListener) {
		this.connection = connection;
		this.fileTransferListener = fileTransferListener;
	}
	
	/**
	 * Constructor with target node type. 
	 * @param connection
	 * @param fileTransferListener
	 * @param target
	 */
	public SoftwareDownloadScenario(BtsConnection connection,
			FileTransferCallback fileTransferListener, NodeType target) {
			this(connection, fileTransferListener);
			this.target = target;
	}

	@Override
	public void start() {
		if (started) {
			throw new IllegalStateException(strings[0]);
		}
		started = true;
		new SoftwareDownloadTask(this).start();
	}

	protected Object execute() {
		
		// Check file transfer support
		if (CoreAssetUtil.isOffline()) {
			logger.debug(strings[3]); 
			fileTransferListener.fileTransferFailed(String.valueOf(85));
			return true;
		}
		
		// request file transfer properties
		scenarioId = connection.createScenario();
		LabelledMessage settingsRequest = new LabelledMessage(scenarioId, target);
		connection.sendToBTS(settingsRequest);

		// receiving reply from BTS
		BtsMessage replyMessage = connection.receiveFromBTS(scenarioId, RECEIVE_TIMEOUT_MS);

		// any other reply than the file properties message is a failure
		if (!(replyMessage instanceof FileTransferSettingsMessage)) {
			connection.deleteScenario(scenarioId);
			fileTransferListener.fileSetTransferFailed(37);
			return false;
		}
		FileTransferSettingsMessage fileProperties = 
				(FileTransferSettingsMessage) replyMessage;
		FileTransferInfo settings = fileProperties.getSettings();
		String remoteFileName = settings.getFileName();
		if (!fileProperties.getEnabled()) {
			logger.debug(strings[2]); 
			connection.deleteScenario(scenarioId);
			fileTransferListener.fileTransferFailed(remoteFileName);
			return true;
		}

		// listener for the file transfer
		DownloadProgressListener listener = new DownloadProgressListener(fileTransferListener);
		// Create a new file transfer implementation instance
		try {
			fileTransfer = connection.getFileTransferFactory().createFileTransfer();
			fileTransfer.setInfo(settings);
			fileTransfer.setCallback(listener);
		}
		catch (FileTransferException fte) {
			logger.error(strings[1] + fte.toString());
			fileTransferListener.fileTransferFailed(remoteFileName);
		}
		// request access to the file from the BTS
		connection.sendToBTS(new FileListRequest(scenarioId, new String[] {settings.getFileName() }));
		connection.deleteScenario(scenarioId);
		return true;
	}
	
	@Override
	public boolean stop() {
		//registering empty listener
		fileTransferListener = new FileTransferCallbackImpl(); 
		if (connection != null) {
			logger.debug(strings[4]); 
			connection.interruptScenario(scenarioId);
		}
		if (fileTransfer != null){
			fileTransfer.cancel();
		}
		return true;
	}
}
