/*
 * Runs as its own daemon thread, fed through a queue. The download thread calls addEntry for each
 * fetched file and then finish, which queues an end marker and joins. run takes entries in order
 * until it reaches the marker, moving each file into the folder, or copying it into the zip and
 * deleting it. It then reports the outcome once. cancelled and done are volatile because one
 * thread writes them and another reads them.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.poseidon.util.concurrency.ThreadBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Collects the fetched tech log files into the local folder, or into one zip file there named by the BTS id,
 * each under its entry's name; once all are stored it ends the download with the callback's end event.
 */
class ArchiveWorker extends ThreadBase {

  /**
   * Compared by identity in run, so a separate FileEntry with null name and file does not end the
   * loop.
   */
  private static final FileEntry END = new FileEntry(null, null);

  /**
   * Unbounded, so addEntry never blocks its caller.
   */
  private final BlockingQueue<FileEntry> entries = new LinkedBlockingQueue<>();

  private final FileTransferCallback listener;

  private final File folder;

  private final long btsId;

  private final boolean compress;

  private volatile boolean cancelled;

  private volatile boolean done;

  // the target is the host's party to the download; nothing is reported to it
  ArchiveWorker(FileTransferCallback listener, TechLogTarget target, String localPath, long btsId, boolean compress) {
    this.listener = listener;
    this.folder = new File(localPath);
    this.btsId = btsId;
    this.compress = compress;
    // A daemon thread does not keep the JVM alive if finish is never called.
    setDaemon(true);
  }

  void addEntry(FileEntry entry) {
    entries.add(entry);
  }

  /** No more files come: stores the ones queued and returns when the archive is complete. */
  void finish() throws InterruptedException {
    // The marker goes in after every entry already queued, so all of those are handled before run
    // ends; entries added after finish are never read.
    entries.add(END);
    join();
  }

  /** A cancelled worker stores no more files. */
  void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

  boolean isDone() {
    return done;
  }

  @Override
  public void run() {
    // Created before the zip is opened, because FileOutputStream fails on a missing folder.
    folder.mkdirs();
    // With compress off the resource is null, which try-with-resources skips on close; with it on,
    // btsId 42 gives 42.zip in the folder.
    try (ZipOutputStream zip = compress ? new ZipOutputStream(new FileOutputStream(new File(folder, btsId + ".zip"))) : null) {
      for (FileEntry entry = entries.take(); entry != END; entry = entries.take()) {
        // A cancelled worker still drains the queue up to the marker, so finish returns; the
        // skipped files stay where they were fetched.
        if (cancelled) {
          continue;
        }
        if (zip != null) {
          zip.putNextEntry(new ZipEntry(entry.getName()));
          Files.copy(entry.getFile().toPath(), zip);
          zip.closeEntry();
          // The fetched file is removed only after its entry has been copied and closed.
          entry.getFile().delete();
        } else {
          File target = new File(folder, entry.getName());
          // A name with a folder part, such as logs/a.txt, gets that subfolder created first.
          target.getParentFile().mkdirs();
          Files.move(entry.getFile().toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
      }
    } catch (IOException | InterruptedException e) {
      // I/O errors and interruption both end here, after the zip has been closed; files still
      // queued are not handled, and done is set before the failure is reported.
      done = true;
      listener.fileSetTransferFailed(-1);
      return;
    }
    // Reached only after the marker was taken and the zip was closed, so the archive is complete
    // when onTransferEnd is called.
    done = true;
    listener.onTransferEnd();
  }
}
