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
	
	private BtsConnection gt;
	boolean started = false;
	Logger logger = Logger.getLogger(this.getClass()); 

	private FileTransferCallback fileTransferListener;
	private FileTransfer fileTransfer;
	private int scenarioId;
	
	/** timeout for the reply to the file transfer properties request */
	private final static int receiveTimeoutMs = 4 * 60000;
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
     * @param gt
     * @param fileTransferListener
     */
	public SoftwareDownloadScenario(BtsConnection gt,
			FileTransferCallback fileTransferListener) {
		this.gt = gt;
		this.fileTransferListener = fileTransferListener;
	}
	
	/**
	 * Constructor with target node type. 
	 * @param gt
	 * @param fileTransferListener
	 * @param target
	 */
	public SoftwareDownloadScenario(BtsConnection gt,
			FileTransferCallback fileTransferListener, NodeType target) {
			this(gt, fileTransferListener);
			this.target = target;
	}

	@Override
	public void start() {
		if (started) {
			final String errorMessage = strings[0];
			throw new IllegalStateException(errorMessage);
		}
		started = true;
		new SoftwareDownloadTask(this).start();
	}

	protected Object execute() {
		
		// Check file transfer support
		if (CoreAssetUtil.isOffline()) {
			final String logMessage = strings[3];
			logger.debug(logMessage); 
			final int ERROR_CODE = 85;
			fileTransferListener.fileTransferFailed(String.valueOf(ERROR_CODE));
			return true;
		}
		
		// request file transfer properties
		scenarioId = gt.createScenario();
		LabelledMessage getFileTransferSettings = new LabelledMessage(scenarioId, target);
		gt.sendToBTS(getFileTransferSettings);

		// receiving reply from BTS
		BtsMessage replyMessage = gt.receiveFromBTS(scenarioId, receiveTimeoutMs);

		// any other reply than the file properties message is a failure
		if (!(replyMessage instanceof FileTransferSettingsMessage)) {
			gt.deleteScenario(scenarioId);
			fileTransferListener.fileSetTransferFailed(37);
			return false;
		}
		FileTransferSettingsMessage fileProperties = 
				(FileTransferSettingsMessage) replyMessage;
		FileTransferInfo settings = fileProperties.getSettings();
		String remoteFileName = settings.getFileName();
		if (!fileProperties.getEnabled()) {
			final String logMessage1 = strings[2];
			logger.debug(logMessage1); 
			gt.deleteScenario(scenarioId);
			fileTransferListener.fileTransferFailed(remoteFileName);
			return true;
		}

		// listener for the file transfer
		DownloadProgressListener listener = new DownloadProgressListener(fileTransferListener);
		// Create a new file transfer implementation instance
		try {
			fileTransfer = gt.getFileTransferFactory().createFileTransfer();
			fileTransfer.setInfo(settings);
			fileTransfer.setCallback(listener);
		}
		catch (FileTransferException fte) {
			final String logMessage2 = strings[1];
			logger.error(logMessage2 + fte.toString());
			fileTransferListener.fileTransferFailed(remoteFileName);
		}
		// request access to the file from the BTS
		gt.sendToBTS(new FileListRequest(scenarioId, new String[] {settings.getFileName() }));
		gt.deleteScenario(scenarioId);
		return true;
	}
	
	@Override
	public boolean stop() {
		//registering empty listener
		fileTransferListener = new FileTransferCallbackImpl(); 
		if (gt != null) {
			final String logMessage = strings[4];
			logger.debug(logMessage); 
			gt.interruptScenario(scenarioId);
		}
		if (fileTransfer != null){
			fileTransfer.cancel();
		}
		return true;
	}
}
