package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.FileSetStartMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallbackImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.message.FileListRequest;
import com.nokia.em.bts.rp.master.message.FileSetResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class FileSetTransferScenario implements Scenario
{
	/** Encoded text entries, decoded at class load. */
	private static final String[] TEXTS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};

	private final Logger logger;
	
	private final BtsConnection  connection;
	
	private FileSetListener listener;
	
    protected List<String> transferredFiles;
    protected List<String> pendingFiles;
    private List<FileTransfer> fileTransfers;
    
    private int scenarioId;
    private int lastResult;

    /** Sends the file set ID along with the file list request when set. */
    private boolean responseRequested;

    private BtsMessage.NodeType targetType = BtsMessage.NodeType.BTS;

    /** FileSet ID in BTS. */
    private int fileSetId;

    /** Optional file set name. */
    private String fileSetName = null;

    /** Optional directory of target files in local environment. */
    private File targetDirectory = null;
    
    private boolean started = false;
    
    
    public void setResponseRequested(boolean responseRequested)    {
        this.responseRequested = responseRequested;
    }
    
	public FileSetTransferScenario(BtsConnection connection, FileSetListener listener, int fileSetId)
    {
		this.listener = listener;
		this.fileSetId = fileSetId;
		this.logger = Logger.getLogger(this.getClass());
		this.connection = connection;
    	transferredFiles = new CopyOnWriteArrayList<String>();
    	pendingFiles = new CopyOnWriteArrayList<String>();
    	fileTransfers = new CopyOnWriteArrayList<FileTransfer>();
    }
	
	
    public FileSetTransferScenario(BtsConnection  connection, FileSetListener listener, int fileSetId, NodeType targetType) {
        this(connection, listener, fileSetId);
        this.targetType = targetType;
    }

    public FileSetTransferScenario(BtsConnection  connection, FileSetListener listener, int fileSetId, String fileSetName) {
        this(connection, listener, fileSetId);
        this.fileSetName = fileSetName;
    }

    public FileSetTransferScenario(BtsConnection  connection, FileSetListener listener, int fileSetId, String fileSetName, NodeType targetType) {
        this(connection, listener, fileSetId, fileSetName);
        this.targetType = targetType;
    }

    public FileSetTransferScenario(BtsConnection  connection, FileSetListener listener, int fileSetId, String fileSetName, File targetDirectory) {
        this(connection, listener, fileSetId, fileSetName);
        this.targetDirectory = targetDirectory;
    }
    
    @Override
    public void start()
    {
        if (isStarted()) {
        	logger.debug(TEXTS[10]);
        	throw new IllegalStateException(TEXTS[9]);    	
        }

    	setStarted(true);

    	StartTask task = new StartTask(this);
    	task.start();
    }


	public void restart()
	{
		RestartTask task = new RestartTask(this);
		task.start();
	}


	/**
	 * Interrupts the scenario and cancels pending file transfers.
	 */
    @Override
    public boolean stop()
    {
    	listener = new NoOpFileSetListener();
    	
    	if (connection != null) {
    		logger.debug(TEXTS[13]);
	    	connection.interruptScenario(scenarioId);
    	}
    	
    	if (!fileTransfers.isEmpty()) {
    		logger.debug(TEXTS[12]);
	    	for (FileTransfer transfer : fileTransfers) {
	    		transfer.cancel();
	    	}
    	}
    	
    	logger.debug(TEXTS[11]);
    	return true;
    }

    
    /**
     * Set the internal started-state of the scenario.
     * 
     * @param started
     */
    private void setStarted(boolean started) {
    	this.started = started;
    }
    
    /**
     * Return the internal started-state of the scenario.
     * 
     * @return started boolean flag
     */
    protected boolean isStarted() {
    	return this.started;
    }
    
    
    /**
     * Return node type used for FileSet transfers.
     * 
     * @return NodeType of FileSet transfer
     */
    public NodeType getTargetType()
    {
    	return this.targetType;
    }


    /**
     * Set node type for FileSet transfer.
     * 
     * @param targetType NodeType for FileSet transfer
     */
    public void setTargetType(NodeType targetType)
    {
    	this.targetType = targetType;
    }

    
    /*
     *  Send file set request and handle the response
     */
	protected Object exchangeWithBts(int timeoutMillis) {

		if (CoreAssetUtil.isOffline()) {
			logger.debug(TEXTS[6]);
			listener.filesetTransferFailed(FileSetListener.BUSY_CODE);
			return true;
		}

		this.scenarioId = connection.createScenario();
		BtsMessage fileSetRequest = new FileSetStartMessage(this.scenarioId, fileSetId, fileSetName, this.targetType);
		BtsMessage btsResponse = null;

		if (!connection.sendToBTS(fileSetRequest)) {
			logger.error(TEXTS[5]);
			listener.filesetTransferFailed(FileSetListener.SEND_FAILED_CODE);
			connection.deleteScenario(scenarioId); // cleanup
			return null;
		}

		if (timeoutMillis > 0) {
			btsResponse = connection.receiveFromBTS(this.scenarioId, timeoutMillis);
		} else {
			btsResponse = connection.receiveFromBTS(this.scenarioId);
		}

		if (btsResponse instanceof FileSetResponse) {
			return processTransferResponse(btsResponse);
		}

		if (btsResponse instanceof ErrorMessage2) {
			logger.debug(TEXTS[8]);
			connection.deleteScenario(scenarioId);
			listener.filesetTransferFailed(FileSetListener.REJECTED_CODE);
			return false;
		}

		// otherwise no expected response
		logger.error(TEXTS[7]);

		if (connection.isBTSConnected()) {
			listener.filesetTransferFailed(FileSetListener.NOT_CONNECTED_CODE);
		} else {
			listener.filesetTransferFailed(FileSetListener.CONNECTION_LOST_CODE);
		}
		connection.deleteScenario(scenarioId); // cleanup
		return null;
	}


	/**
	 * Starts transfers for the files listed in the response.
	 * 
	 * @param btsResponse BtsMessage with information about fileSet
	 */
	private Object processTransferResponse(BtsMessage btsResponse)
	{
		// get file infos from response
		FileSetResponse fileSetResponse = (FileSetResponse) btsResponse;
		lastResult = fileSetResponse.getResultCode();
		List<FileTransferInfo> infos = fileSetResponse.getFileTransferInfos();
		
		// check if there are any files
		if (infos.size() <= 0) { 
			logger.error(TEXTS[2]);	
			listener.filesetTransferFailed(FileSetListener.NO_FILES_CODE); 
			connection.deleteScenario(scenarioId); // cleanup
			return false;
		}
		
		ScenarioFactory.setFileTransferInfo(infos.get(0));
		// delegate the transfer for each file to a FileTransfer
		Iterator<FileTransferInfo> infoIterator = infos.iterator();
		List<String> confirmationList = new ArrayList<String>();
		while (infoIterator.hasNext()) {
			FileTransferInfo info = infoIterator.next();
			String content = new String(info.getContent());			
			// filtered entries are reported as failed
			if (info.getDirectory().equalsIgnoreCase(TEXTS[1])    || 
				info.getExtension().equalsIgnoreCase(TEXTS[4]) || 
				content.equalsIgnoreCase(TEXTS[0]) ||
				info.getPath().equalsIgnoreCase(TEXTS[3])) {
				listener.fileTransferFailed(info.getPath()); 
			} else {
				FileTransfer transfer = connection.getFileTransferFactory().createFileTransfer();
				transfer.setInfo(info);
				
				// set up target (local name) of file transfer
				if (this.targetDirectory != null) {
					File f = new File(info.getPath());
					transfer.setTargetPath(new File(this.targetDirectory, f.getName()).getPath());
				}
				
				// delegate transfer to fileTransfer-object
				try {
					transferredFiles.add(info.getPath());
					pendingFiles.add(info.getPath());
					fileTransfers.add(transfer);
					transfer.setCallback(new TransferEventHandler());
					confirmationList.add(info.getPath());
				} catch (FileTransferException e) {
					transferredFiles.remove(info.getPath());
					pendingFiles.remove(info.getPath());
					fileTransfers.remove(transfer);
					listener.fileTransferFailed(info.getPath());
				}
			}
		}
		
		// request transfers to BTS
		if (responseRequested) {
			FileListRequest fileList = new FileListRequest(scenarioId, confirmationList, fileSetId);
			connection.sendToBTS(fileList);
		} else {
			FileListRequest fileList = new FileListRequest(scenarioId, confirmationList);
			connection.sendToBTS(fileList);						
		}
    	// receive last response from BTS
    	connection.receiveFromBTS(scenarioId, 3000L);
		// scenario has finished, no longer needed
		connection.deleteScenario(scenarioId);
		this.listener.filesetTransferFinished();
		
		return true;
	}	


	/**
	 * Decodes an encoded text entry.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 125;
					break;
				case 1:
					mask = 112;
					break;
				case 2:
					mask = 31;
					break;
				case 3:
					mask = 14;
					break;
				default:
					mask = 72;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}


	private class TransferEventHandler extends FileTransferCallbackImpl
	{
	
		/**
		 * Forwarding the error information.
		 * 
		 * @param resultCode error code of FileSet transfer 
		 */
		@Override
		public void fileSetTransferFailed(int resultCode)
		{
			listener.filesetTransferFailed(resultCode);
		}
		
	
	
		/**
		 * Forwarding the error information.
		 * 
		 * @param fileName file transfer name 
		 */
		@Override
		public void fileTransferFailed(String fileName) {
			listener.fileTransferFailed(transferredFiles.remove(0));
		}
		

		/**
		 * Forwarding the start information.
		 * 
		 * @param fileName file transfer name 
		 */
		@Override
		public void fileTransferStarted(String fileName, long fileSize) {
			listener.fileTransferStarted(pendingFiles.remove(0));
		}


		@Override
		public void fileTransferSucceeded(String fileName)
		{
			// success: report without result code
			if (lastResult == FileSetListener.SUCCESS_CODE) { 
				listener.fileTransferSucceeded(fileName, transferredFiles.remove(0));
			}
			// otherwise pass the result code along
			else {
				listener.fileTransferSucceeded(fileName, transferredFiles.remove(0), lastResult);
			}
		}
	}
}
