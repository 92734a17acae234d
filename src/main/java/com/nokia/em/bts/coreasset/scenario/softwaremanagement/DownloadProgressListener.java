/*
 * Pass-through FileTransferCallback. Each of the five transfer events reaches the wrapped callback
 * with the same file name and figures, in the order the events arrive.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;

/**
 * Forwards the events of a software download to the caller's callback.
 */
class DownloadProgressListener implements FileTransferCallback {

	private final FileTransferCallback callback;

	/**
	 * The callback must not be null, or every event throws a NullPointerException.
	 */
	DownloadProgressListener(FileTransferCallback callback) {
		this.callback = callback;
	}

	public void fileTransferStarted(String fileName, long size) {
		callback.fileTransferStarted(fileName, size);
	}

	/**
	 * The progress value is handed on as it is, with no scaling or rounding.
	 */
	public void fileTransferProgress(String fileName, float progress) {
		callback.fileTransferProgress(fileName, progress);
	}

	public void fileTransferAborted(String fileName) {
		callback.fileTransferAborted(fileName);
	}

	public void fileTransferFailed(String fileName) {
		callback.fileTransferFailed(fileName);
	}

	public void fileTransferSucceeded(String fileName) {
		callback.fileTransferSucceeded(fileName);
	}
}
