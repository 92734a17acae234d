// Stand-in for the host program's reply that lists BTS files to fetch, with a result code and a last-part flag.
package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;

import java.util.List;

public class FileListResponse extends BtsMessage {

  private final int code;

  private final List<FileTransferInfo> files;

  private final boolean last;

  public FileListResponse(int scenarioId, int code, List<FileTransferInfo> files, boolean last) {
    super(scenarioId);
    this.code = code;
    this.files = files;
    this.last = last;
  }

  public int getResultCode() {
    return code;
  }

  public List<FileTransferInfo> getFiles() {
    return files;
  }

  public boolean isLast() {
    return last;
  }
}
