// Stand-in for the host program's download of one BTS file: the BTS's files are ordinary files on this machine, so it copies one.
package com.nokia.em.bts.rp.master.filetransfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class FileTransfer {

  private FileTransferInfo info;

  private String targetPath;

  private FileTransferCallback callback = new FileTransferCallbackImpl();

  private volatile boolean cancelled;

  public void setInfo(FileTransferInfo info) {
    this.info = info;
  }

  public void setTargetPath(String targetPath) {
    this.targetPath = targetPath;
  }

  /** Sets the callback and runs the transfer; a failure is reported through the callback. */
  public void setCallback(FileTransferCallback callback) throws FileTransferException {
    this.callback = callback;
    try {
      copy(target(), callback);
    } catch (FileTransferException e) {
      // already reported as fileTransferFailed
    }
  }

  public File transfer(FileTransferCallback callback) throws FileTransferException {
    return copy(target(), callback);
  }

  public File receive() throws FileTransferException {
    return copy(target(), callback);
  }

  /** Copies the file into the folder and returns the path of the copy. */
  public String download(String directory) throws FileTransferException {
    return copy(new File(directory, info.getFileName()), callback).getPath();
  }

  public void cancel() {
    cancelled = true;
  }

  /** The target path set, else the info's target path, else the file's own name in a new temporary folder. */
  private File target() throws FileTransferException {
    String path = targetPath != null ? targetPath : info.getLocalPath();
    if (path != null) {
      return new File(path);
    }
    try {
      return new File(Files.createTempDirectory("transfer").toFile(), new File(info.getFileName()).getName());
    } catch (IOException e) {
      throw new FileTransferException(e.getMessage(), e);
    }
  }

  private File copy(File target, FileTransferCallback callback) throws FileTransferException {
    File source = info.source();
    String name = source.getPath();
    long size = source.length();
    callback.fileTransferStarted(name, size);
    try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
      byte[] buffer = new byte[65536];
      long done = 0;
      int count;
      while ((count = in.read(buffer)) > 0) {
        if (cancelled) {
          callback.fileTransferAborted(name);
          throw new FileTransferException(name);
        }
        out.write(buffer, 0, count);
        done += count;
        callback.fileTransferProgress(name, 100f * done / size);
      }
    } catch (IOException e) {
      callback.fileTransferFailed(name);
      throw new FileTransferException(name, e);
    }
    callback.fileTransferSucceeded(target.getPath());
    return target;
  }
}
