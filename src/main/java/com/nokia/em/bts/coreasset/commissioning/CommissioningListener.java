/*
 * Receives the outcomes of Handler's two commissioning tasks: the id query's transfer settings or
 * failure code, and the file transfer's acceptance, take-up, rejection or failure, the last two
 * with a code.
 */
package com.nokia.em.bts.coreasset.commissioning;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;

import java.util.List;

/**
 * Listener of the commissioning tasks: the BTS id query and the transfer of
 * the commissioning file. The host implements it.
 */
public interface CommissioningListener {

	/** The BTS's file transfer settings, or null if it gave none. */
	void notifyBtsIds(List<FileTransferInfo> infos);

	void notifyQueryFailure(int code);

	/** The BTS took the commissioning file. */
	void notifyAccepted();

	/** The BTS took the commissioning file into use. */
	void notifyBusy();

	void notifyRejected(int code);

	void notifyFailure(int code);
}
