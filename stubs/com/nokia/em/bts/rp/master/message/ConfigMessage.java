// Stand-in for the host program's reply with the BTS id and the BTS's file transfer settings.
package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;

import java.util.List;

public class ConfigMessage extends BtsMessage {

  private final long btsId;

  private final List<FileTransferInfo> fileTransferInfos;

  public ConfigMessage(int scenarioId, long btsId, List<FileTransferInfo> fileTransferInfos) {
    super(scenarioId);
    this.btsId = btsId;
    this.fileTransferInfos = fileTransferInfos;
  }

  public long getBtsId() {
    return btsId;
  }

  public List<FileTransferInfo> getFileTransferInfos() {
    return fileTransferInfos;
  }
}
