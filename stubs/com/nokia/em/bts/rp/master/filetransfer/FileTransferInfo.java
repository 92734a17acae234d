// Stand-in for the host program's description of a file to transfer: where it is, who may fetch it, and where it goes.
package com.nokia.em.bts.rp.master.filetransfer;

import java.io.File;

public class FileTransferInfo {

  // The BTS's files are ordinary files on this machine, copied as a plain file copy.
  private final String protocol = "file";

  private String host;

  private int port;

  private String user;

  private char[] password;

  private String fileName;

  private String path;

  private String localPath;

  public FileTransferInfo() {
  }

  public FileTransferInfo(String host, int port, String user, char[] password) {
    this.host = host;
    this.port = port;
    this.user = user;
    this.password = password;
  }

  public FileTransferInfo(String fileName, String host, String user, char[] password) {
    this.fileName = fileName;
    this.host = host;
    this.user = user;
    this.password = password;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public int getPort() {
    return port;
  }

  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public char[] getPassword() {
    return password;
  }

  public void setPassword(char[] password) {
    this.password = password;
  }

  public void setPassword(String password) {
    this.password = password.toCharArray();
  }

  /** The name set, else the last part of the path. */
  public String getFileName() {
    return fileName != null || path == null ? fileName : new File(path).getName();
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getLocalPath() {
    return localPath;
  }

  public void setLocalPath(String localPath) {
    this.localPath = localPath;
  }

  // The settings message fills these three from its entries in turn: address, user, path.
  public void setFirstValue(String value) {
    setHost(value);
  }

  public void setSecondValue(String value) {
    setUser(value);
  }

  public void setThirdValue(String value) {
    setPath(value);
  }

  public String getProtocol() {
    return protocol;
  }

  /** The folder part of the path, "" if it has none. */
  public String getDirectory() {
    String parent = new File(path).getParent();
    return parent == null ? "" : parent;
  }

  /** The part of the file name after its last dot, "" if it has none. */
  public String getExtension() {
    String name = getFileName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }

  /** The file name without its extension. */
  public char[] getContent() {
    String name = getFileName();
    int dot = name.lastIndexOf('.');
    return (dot < 0 ? name : name.substring(0, dot)).toCharArray();
  }

  public long getFileSize() {
    return source().length();
  }

  /** The file on this machine that stands for the BTS's file: the path, else the file name. */
  File source() {
    return new File(path != null ? path : fileName);
  }
}
