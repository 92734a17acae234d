// Stand-in for the host program's file transfer factory that the connection hands out.
package com.nokia.em.bts.rp.master.filetransfer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileTransferFactory {

  private final List<FileTransferSession> sessions = new CopyOnWriteArrayList<>();

  public FileTransfer createFileTransfer() {
    return new FileTransfer();
  }

  public FileTransferSession createSession() {
    FileTransferSession session = new FileTransferSession();
    sessions.add(session);
    return session;
  }

  // The BTS's side.

  /** The sessions handed out so far, oldest first. */
  public List<FileTransferSession> getSessions() {
    return sessions;
  }
}
