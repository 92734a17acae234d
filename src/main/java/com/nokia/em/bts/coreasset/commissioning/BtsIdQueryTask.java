package com.nokia.em.bts.coreasset.commissioning;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsIdRequestMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ConfigMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * This class extends BackgroundTask to retrieve the BTS ID
 * and the file transfer information from a BTS.
 */
class BtsIdQueryTask extends BackgroundTask {

	final Handler handler;
	final CommissioningListener listener;

	private static final String[] TEXT;

	static {
		final String[] encoded = { "", "", "", "" };
		final char[] key = { 17, 114, 70, 107, 41 };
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
	 * Constructor that initializes the BTS IDs query task. 
	 * This constructor needs access to the Handler object
	 * to get access to the scenario mechanism.
	 * @param handler Reference to the Handler object.
	 * @param listener Reference to the CommissioningListener
	 * object to inform the GUI about the results.
	 */
	BtsIdQueryTask(final Handler handler,
					final CommissioningListener listener) {

		this.handler = handler;
		this.listener = listener;
	}

	/** {@inheritDoc}
	 */
	protected Object construct() {
		
		if( CoreAssetUtil.isOffline() )
		{
			handler.log.debug(TEXT[2]);
			listener.notifyQueryFailure(85);
			return true;
		}		
		
		final int seqNumber = handler.connection.createScenario();
		final BtsIdRequestMessage btsIdRequestMessage = 
				new BtsIdRequestMessage(seqNumber);

		handler.connection.sendToBTS(btsIdRequestMessage);
		
		BtsMessage message = handler.connection.
				receiveFromBTS(seqNumber);
    	
		// Check if there is an error message
		if(message instanceof ErrorMessage){
			
			ErrorMessage errMessage = (ErrorMessage)message;
			
			// If the error is recoverable then a new message can be received
			if( errMessage.isSuccess() ) {
				message = handler.connection.receiveFromBTS(seqNumber);
			} else {
				handler.connection.deleteScenario(seqNumber);
				handler.log.debug(TEXT[1] + errMessage.getErrorCode());
				listener.notifyQueryFailure(errMessage.getErrorCode());
				return false;
			}
		}
		
		// Handle normal BTS message
		if(message instanceof ConfigMessage) { 
			
			
			handler.connection.deleteScenario(seqNumber);
			
			final ConfigMessage configMessage = (ConfigMessage)message;
			handler.connection.setBTSId(configMessage.getBtsId());

			List<FileTransferInfo> list = 
				configMessage.getFileTransferInfos();
			
			if (list != null && list.size() > 0) {
				// Get first file transfer info from the list
				FileTransferInfo info = list.get(0);

				ScenarioFactory.setFileTransferInfo(info);
				handler.transferInfo = info;
				listener.notifyBtsIds(list);
				return true;
			}
			
			handler.transferInfo = new FileTransferInfo();
			listener.notifyBtsIds(null);
			return true;
		}		
		
		handler.connection.deleteScenario(seqNumber);
		handler.log.error(TEXT[0]);
		listener.notifyQueryFailure(28);
		return false;
	}

	/** {@inheritDoc} 
	 */
    @Override
    protected void finished() {
    	try {
    		get();
    		return;
    	} catch (ExecutionException ei) {
    		final Throwable e = ei.getCause();
    		handler.log.error(TEXT[3], e);
    	}
    	
    }
}
