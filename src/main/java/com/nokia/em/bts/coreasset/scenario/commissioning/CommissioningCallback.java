package com.nokia.em.bts.coreasset.scenario.commissioning;

import com.nokia.em.bts.coreasset.commissioning.CommissioningListener;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;

/**
 * The host's callback of a commissioning: the results of the tasks and the
 * progress of the file transfer.
 */
public interface CommissioningCallback extends CommissioningListener, FileTransferCallback {
}
