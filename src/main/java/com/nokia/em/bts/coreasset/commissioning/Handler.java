/*
 * Starts the commissioning tasks against one BtsConnection and keeps the FileTransferInfo that
 * transferFile sends with. Each task gets this handler and the caller's listener, and its results
 * reach that listener rather than the caller.
 */
package com.nokia.em.bts.coreasset.commissioning;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;

import org.apache.log4j.Logger;

/**
 * Runs the commissioning tasks on the BTS connection and keeps the file
 * transfer settings the BTS id query returned.
 */
public class Handler {

	final Logger log = Logger.getLogger(getClass());

	final BtsConnection connection;

	/**
	 * Volatile, so a value stored by another thread is seen by transferFile.
	 */
	volatile FileTransferInfo transferInfo;

	public Handler(BtsConnection connection) {
		this.connection = connection;
	}

	/** Queries the BTS id and the BTS's file transfer settings. */
	public void queryBtsIds(CommissioningListener listener) {
		new BtsIdQueryTask(this, listener).start();
	}

	/**
	 * Sends the local file to the BTS with the settings the query returned; if
	 * sendParseRequest, then asks the BTS to take it into use.
	 */
	public void transferFile(String localPath, CommissioningListener listener,
			FileTransferCallback fileListener, boolean sendParseRequest) {
		// transferInfo must be set before this call; while it is still null this line throws
		// NullPointerException.
		transferInfo.setLocalPath(localPath);
		new FileTransferTask(this, listener, transferInfo, fileListener, sendParseRequest).start();
	}
}
