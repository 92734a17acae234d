// Stand-in for the host program's file transfer failure.
package com.nokia.em.bts.rp.master.filetransfer;

public class FileTransferException extends Exception {

  public FileTransferException(String message) {
    super(message);
  }

  public FileTransferException(String message, Throwable cause) {
    super(message, cause);
  }
}
