// Stand-in for the host program's do-nothing file transfer callback.
package com.nokia.em.bts.rp.master.filetransfer;

public class FileTransferCallbackImpl implements FileTransferCallback {

  public FileTransferCallbackImpl() {
  }
}
