// Stand-in for the host program's notification that the BTS has performance files ready.
package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;

public class PerformanceNotification extends BtsMessage {

  private final FileTransferInfo[] files;

  public PerformanceNotification(int transactionId, FileTransferInfo[] files) {
    super(transactionId);
    this.files = files;
  }

  public FileTransferInfo[] getFiles() {
    return files;
  }

  public int getTransactionId() {
    return getScenarioId();
  }
}
