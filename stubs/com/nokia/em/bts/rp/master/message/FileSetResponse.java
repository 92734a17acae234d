// Stand-in for the host program's reply that lists the files of a BTS file set, with a result code.
package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;

import java.util.List;

public class FileSetResponse extends BtsMessage {

  private final int resultCode;

  private final List<FileTransferInfo> fileTransferInfos;

  public FileSetResponse(int scenarioId, int resultCode, List<FileTransferInfo> fileTransferInfos) {
    super(scenarioId);
    this.resultCode = resultCode;
    this.fileTransferInfos = fileTransferInfos;
  }

  public int getResultCode() {
    return resultCode;
  }

  public List<FileTransferInfo> getFileTransferInfos() {
    return fileTransferInfos;
  }
}
