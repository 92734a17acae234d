/*
 * Uploads a local file to the BTS and, if asked, sends a follow-up scenario message and waits for
 * its reply. construct() creates a scenario sequence number, opens a transfer session in the
 * file's directory, fills transferInfo from the session and sends a FileTransferMessage under that
 * number. It proceeds only when the first reply is a successful ErrorMessage and the next is a
 * CoreAssetSettingsMessage. Every outcome goes to the CommissioningListener, and the Boolean
 * return says whether the step succeeded. A ScenarioTimeoutListener, scheduled on TimerService,
 * interrupts the scenario if the follow-up reply takes longer than 60 s.
 */
package com.nokia.em.bts.coreasset.commissioning;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.CoreAssetSettingsMessage;
import com.nokia.em.bts.coreasset.message.FileTransferMessage;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferSession;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.message.ScenarioCancelMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * This class extends BackgroundTask to transfer a file
 * to a BTS. 
 */
class FileTransferTask extends BackgroundTask {
	
	final CommissioningListener	listener;
	final FileTransferInfo transferInfo;
	/**
	 * Passed to session.open so the session can report transfer progress; this task does not call
	 * it itself.
	 */
	final FileTransferCallback fileListener;
	/**
	 * When false, the task stops after the upload is accepted and sends no ScenarioCancelMessage.
	 */
	final boolean sendParseRequest;
	/**
	 * ScenarioTimeoutListener also reads this field to reach the connection.
	 */
	final Handler handler;

	/**
	 * Log texts picked by index; each is built once in the static block below.
	 */
	private static final String[] TEXT;

	static {
		final String[] encoded = { "", "", "", "", "", "", "", "", "" };
		final char[] key = { 69, 95, 41, 59, 17 };
		TEXT = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			final char[] chars = encoded[n].toCharArray();
			int i = 0;
			// Each character is XORed with the key, applied cyclically
			if (chars.length > 0) do {
				chars[i] = (char) (chars[i] ^ key[i % key.length]);
				i++;
			} while (i < chars.length);
			TEXT[n] = new String(chars).intern();
		}
	}

	/**
	 * Constructor for setting the necessary information
	 * for the file transfer mechanism. 
	 * @param listener Reference to the {@link CommissioningListener} 
	 * that is used to report the results of the operation.
	 * @param transferInfo Reference to the {@link FileTransferInfo}
	 * containing all necessary information for the file transfer process.
	 * @param fileListener Reference to the {@link FileTransferCallback}
	 * that is used to receive progress information from a file transfer progress.
	 */
	FileTransferTask(final Handler handler,
					final CommissioningListener listener,
					final FileTransferInfo transferInfo,
					final FileTransferCallback fileListener,
					final boolean sendParseRequest) {
		this.handler = handler;
		this.listener = listener;
		this.transferInfo = transferInfo;
		this.fileListener = fileListener;
		this.sendParseRequest = sendParseRequest;
	}

	/** {@inheritDoc}
	 */
	protected Object construct() {
		
		if( CoreAssetUtil.isOffline() )
		{
			listener.notifyFailure(85);
			handler.log.debug(TEXT[4]);
			// Offline mode still returns true after reporting failure 85.
			return true;
		}
		
		final int seqNumber = handler.connection.createScenario();
		final File file = new File(transferInfo.getLocalPath());
		final FileTransferSession session = handler.connection.getFileTransferFactory().createSession();
		session.open(fileListener, file.getParent());
		transferInfo.setHost(session.getHost());
		// Copied into transferInfo so that the FileTransferMessage carries the session's host and
		// password.
		transferInfo.setPassword(session.getPassword().toCharArray());
		transferInfo.setFileName(file.getName());
		try {
			int statusCode = session.getStatusCode();
			// Status 21 leaves the path unchanged; any other code is appended to it, so path "/in"
			// with status 7 becomes "/in7".
			if( statusCode != 21 ) {
				transferInfo.setPath(transferInfo.getPath() + statusCode);
			}
		} catch (Exception e) {
			// The session and the scenario are both released before the failure is reported.
			session.close();
			handler.connection.deleteScenario(seqNumber);
			listener.notifyFailure(300);
			return false;
		}
		final FileTransferMessage fileTransferMessage = 
				new FileTransferMessage(seqNumber, false, transferInfo);
		handler.connection.sendToBTS(fileTransferMessage);
		BtsMessage message = handler.connection.receiveFromBTS(seqNumber);
	
		if(message instanceof ErrorMessage) {
	
			ErrorMessage errMessage = (ErrorMessage)message;
			// A successful ErrorMessage only acknowledges the request, so the real reply is the
			// next message under the same sequence number.
			if( errMessage.isSuccess() ) {
				message = handler.connection.receiveFromBTS(seqNumber);
			} else {
				session.close();
				handler.log.debug(TEXT[8] + errMessage.getErrorCode());
				handler.connection.deleteScenario(seqNumber);
				listener.notifyFailure(302);
				return false;
			}
		} else {
			session.close();
			handler.log.error(TEXT[7]);
			handler.connection.deleteScenario(seqNumber);
			listener.notifyFailure(28);
			return false;
		}
		
		// The session is closed once a second reply has arrived, whatever its type.
		session.close();
		
		if(!(message instanceof CoreAssetSettingsMessage)) {
			handler.log.error(TEXT[1]);
			listener.notifyFailure(28);
			return false;
		}
		
		final CoreAssetSettingsMessage fileTransferReplyMessage =
			(CoreAssetSettingsMessage)message;
		
		if( fileTransferReplyMessage.getKind() == 36){
			listener.notifyAccepted();
		} else {
			listener.notifyFailure(301);
			return false;
		}
		
		if( !sendParseRequest ) {
			handler.log.debug(TEXT[2]);
			handler.connection.deleteScenario(seqNumber);
			return true;
		}
		
		final ScenarioCancelMessage scenarioCancelMessage = 
				new ScenarioCancelMessage(seqNumber);
		
		// If the scenario gives no answer within 60 s, it is interrupted.
		final ScenarioTimeoutListener timeOutListener = 
				new ScenarioTimeoutListener(this, seqNumber);
		
		TimerService.getInstance().schedule(timeOutListener,
											60000L,
											false,
											1);
		
		handler.connection.sendToBTS(scenarioCancelMessage);
		final BtsMessage returnValue = handler.connection.
				receiveFromBTS(seqNumber);
		
		// Cancelled right after the blocking receive, so a reply that arrives in time is never
		// followed by an interrupt.
		TimerService.getInstance().cancel(timeOutListener);
		
		handler.connection.deleteScenario(seqNumber);
		
		if(returnValue instanceof ResultMessage) {
			final ResultMessage resultMessage = (ResultMessage)returnValue;
			if( resultMessage.getCode() == 34){
				listener.notifyBusy();
				return true;
			}
			else {
				listener.notifyRejected(resultMessage.getCode());
				return false;
			}
		}
		
		// A null reply ends the task with notifyRejected(68).
		if(returnValue == null) {
			handler.log.debug(TEXT[3]);
			listener.notifyRejected(68);
			return false;
		}
		
		handler.log.error(	TEXT[6] +
				returnValue.getClass() + TEXT[5]);
		listener.notifyRejected(28);
		return false;
	}
	
	/** {@inheritDoc}
	 */
    @Override
    protected void finished() {
    	// get() rethrows any exception from construct() as an ExecutionException; its cause is
    	// logged.
    	try {
    		get();
    	} catch (ExecutionException ei) {
    		handler.log.error(TEXT[0], ei.getCause());
    	}   	
    }
}
