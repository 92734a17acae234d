// Stand-in for the host program's request that the node fetch a file the host serves.
package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;

public class FileTransferRequest extends BtsMessage {

  private final FileTransferInfo info;

  private final int mode;

  private final long checksum;

  public FileTransferRequest(int scenarioId, FileTransferInfo info, int mode, NodeType nodeType) {
    this(scenarioId, info, mode, 0L, nodeType);
  }

  public FileTransferRequest(int scenarioId, FileTransferInfo info, int mode, long checksum, NodeType nodeType) {
    super(scenarioId, nodeType);
    this.info = info;
    this.mode = mode;
    this.checksum = checksum;
  }

  // The BTS's side.

  /** The file the node is to fetch. */
  public FileTransferInfo getInfo() {
    return info;
  }
}
