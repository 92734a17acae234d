// Stand-in for the host program's file server session: the host serves a local folder that the BTS pulls a file from.
package com.nokia.em.bts.rp.master.filetransfer;

import java.io.File;
import java.net.InetAddress;
import java.util.UUID;

public class FileTransferSession {

  /** Port, prepare state and status code of a session that serves its folder. */
  private static final int READY = 21;

  private final String userName = System.getProperty("user.name");

  private final String password = UUID.randomUUID().toString();

  private volatile File folder;

  private volatile boolean open;

  public void open(FileTransferCallback callback, String directory) {
    folder = new File(directory);
    open = true;
  }

  public int prepare() {
    return READY;
  }

  public String getHost() {
    return InetAddress.getLoopbackAddress().getHostAddress();
  }

  public int getPort() {
    return READY;
  }

  public String getUserName() {
    return userName;
  }

  public String getPassword() {
    return password;
  }

  public int getStatusCode() {
    return READY;
  }

  public void close() {
    open = false;
  }

  // The BTS's side.

  /** The folder this session serves. */
  public File getFolder() {
    return folder;
  }

  public boolean isOpen() {
    return open;
  }
}
