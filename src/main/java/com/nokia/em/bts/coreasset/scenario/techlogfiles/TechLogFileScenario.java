/*
 * Downloads a set of tech log files from a BTS node over a BtsConnection. start hands runTransfer
 * to a TransferWorker thread. That thread sends a TechLogRequest and waits for an ErrorMessage
 * acknowledgement. It then loops over FileListResponse messages, fetching the first file each one
 * lists, with retries, and passing it to an ArchiveWorker. stop may run on another thread: it sets
 * cancelled, sends an interrupt request and uses the receiving flag and lock so that whichever
 * side is not blocked in receiveFromBTS consumes the node's final reply. A response timer and a
 * keep-alive timer run through the shared TimerService.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.KeepAliveMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCommand;
import com.nokia.em.bts.coreasset.message.TechLogRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.message.FileListRequest;
import com.nokia.em.bts.rp.master.message.FileListResponse;
import com.nokia.em.poseidon.util.file.diskspace.DiskSpaceException;
import com.nokia.em.poseidon.util.file.diskspace.DiskSpaceResolver;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TechLogFileScenario implements Scenario {

  /**
   * Package-private because TransferWorker reads it directly.
   */
  BtsConnection connection;
  private FileTransferCallback listener;
  private TechLogTarget scenarioListener;
  private String directory;
  private String localPath;
  /**
   * Set by runTransfer and cleared by TransferWorker.finished; start refuses to run while it is
   * true, and stop does nothing while it is false.
   */
  boolean running = false;
  private boolean compress;
  private boolean transferComplete = false;
  private boolean firstTransfer = true;

  /**
   * Delay for the response timer, which is armed before each blocking receive in runTransfer and
   * cancelled right after it.
   */
  private static final int RESPONSE_TIMEOUT = 650000;

  private static final int MIN_PRIORITY = 1;

  private static final String PATH_SEPARATOR = "";

  private static final String ALT_PATH_SEPARATOR = "";

  /**
   * Reset to zero after every response received; the file-list loop keeps going only while it
   * stays below 1.
   */
  private int attempts = 0;

  /**
   * Assigned afresh by createScenario on each run; it addresses every message to the node and keys
   * the workers map.
   */
  int scenarioId;

  private FileTransfer currentTransfer;

  /**
   * Maps scenarioId to a WeakReference to that run's ArchiveWorker, so stop can find and release
   * the worker without holding it alive.
   */
  private Map workers = Collections.synchronizedMap(new HashMap());

  private ActionListener timeoutListener = null;

  private ActionListener keepAliveListener = null;

  /**
   * Set only by stop and cleared at the start of each run; runTransfer and transferFile check it
   * to leave their loops early.
   */
  private boolean cancelled;

  Logger log = Logger.getLogger(this.getClass());

  private List<String> fileNames;

  /**
   * Trimmed path of the file being fetched, sent by stop in its interrupt request.
   */
  private String currentFileName = "";

  /**
   * Monitor for the stop handshake: the side that consumes the node's reply to the interrupt calls
   * notify, and the other side waits on it for up to WAIT_TIMEOUT.
   */
  Object lock = new Object();

  /**
   * True only while runTransfer is blocked in receiveFromBTS; stop reads it to decide whether to
   * receive the reply itself or to wait for the transfer thread.
   */
  boolean receiving;

  private static final int WAIT_TIMEOUT = 30000;

  private static final int MAX_ATTEMPTS = 3;

  private static final int UNSET_VALUE = -1;

  /**
   * Milliseconds slept after each failed file attempt; setRetryDelay can change it.
   */
  private int retryDelay = 10000;

  private static final int KEEP_ALIVE_TIMEOUT = 120000;

  private NodeType btsType = NodeType.BTS;

  /**
   * Log texts, looked up by fixed index throughout the class.
   */
  private static final String[] MESSAGES;

  // messages are stored encoded and decoded once at class load
  static {
    final String[] encoded = {
        "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", "" };
    MESSAGES = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      MESSAGES[i] = decode(encoded[i]);
    }
  }

  /**
   * XORs each character with one of five masks chosen by its index modulo 5, so index 7 uses the
   * mask for 7 % 5 = 2. Because XOR is its own inverse, the same routine maps both ways. The
   * result is interned.
   */
  private static String decode(final String encoded) {
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 69;
          break;
        case 1:
          mask = 114;
          break;
        case 2:
          mask = 30;
          break;
        case 3:
          mask = 3;
          break;
        default:
          mask = 56;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  /**
   * Creates the techlogfiles scenario.
   *
   * @param connection Connection object.
   * @param scenarioListener ScenarioListener object.
   * @param listener Callback listener.
   * @param directory Base directory, where the files are located at the BTS.
   * @param localPath Local path of the downloaded file(s).
   * @param fileNames Array of the files to be downloaded.
   * @param compression Flag indicating if the files should be packed.
   */
  public TechLogFileScenario(BtsConnection connection, TechLogTarget scenarioListener,
                             FileTransferCallback listener, String directory,
                             String localPath, List<String> fileNames, boolean compression) {
    this.connection = connection;
    this.listener = listener;
    this.scenarioListener = scenarioListener;
    this.directory = directory;
    this.localPath = localPath;
    this.fileNames = fileNames;
    compress = compression;

    // Fires when the response timer expires before a response arrives: it resets attempts, reports
    // failure 68 to the listener and calls stop.
    timeoutListener = new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent evt) {
        if (attempts >= 0) {
          attempts = 0;
          listener.fileSetTransferFailed(68);
          stop();
        } else {
          attempts++;
        }
      }
    };

    // Sends a KeepAliveMessage for the current scenario each time the keep-alive timer fires.
    keepAliveListener = new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent evt) {
        connection.sendToBTS(new KeepAliveMessage(scenarioId));
      }
    };

  }

  /**
   * Creates the techlogfiles scenario.
   *
   * @param connection Connection object.
   * @param scenarioListener ScenarioListener object.
   * @param listener Callback listener.
   * @param directory Base directory, where the files are located at the BTS.
   * @param localPath Local path of the downloaded file(s).
   * @param fileNames Array of the files to be downloaded.
   * @param compression Flag indicating if the files should be packed.
   * @param btsType Type of the node.
   */
  public TechLogFileScenario(BtsConnection connection, TechLogTarget scenarioListener,
                             FileTransferCallback listener, String directory,
                             String localPath, List<String> fileNames, boolean compression, NodeType btsType) {
    // Reuses the main constructor, then replaces the default BTS node type.
    this(connection, scenarioListener, listener, directory, localPath, fileNames, compression);
    this.btsType = btsType;
  }

  /**
   * Runs one full download on the calling thread and returns TRUE or FALSE as an Object for
   * TransferWorker. A failure is reported through listener.fileSetTransferFailed before FALSE is
   * returned. Offline mode returns TRUE at once after reporting code 85, so the result alone does
   * not mean the files arrived.
   */
  protected Object runTransfer() {
    if (CoreAssetUtil.isOffline()) {
      log.debug(MESSAGES[14]);
      listener.fileSetTransferFailed(85);
      return Boolean.TRUE;
    }

    // All run flags are reset so the same object can be started again once finished has cleared
    // running.
    running = true;
    firstTransfer = true;
    transferComplete = false;
    cancelled = false;

    FileTransferCallback forwardingListener = new ForwardingListener();

    scenarioId = connection.createScenario();
    ArchiveWorker archiver = null;

    connection.sendToBTS(new TechLogRequest(scenarioId, directory, fileNames, btsType));

    TimerService.getInstance().schedule(timeoutListener, RESPONSE_TIMEOUT);
    // Tells stop that this thread, not stop, will consume the node's reply.
    receiving = true;
    final BtsMessage response = connection.receiveFromBTS(scenarioId);
    receiving = false;
    TimerService.getInstance().cancel(timeoutListener);

    if (response instanceof ErrorMessage) {
      final ErrorMessage error = (ErrorMessage) response;
      // The scenario was stopped during the first wait, so stop may be waiting on lock; notify
      // wakes it before returning.
      if (cancelled) {
        synchronized (lock) {
          lock.notify();
        }
        return Boolean.TRUE;
      }
      if (error.isSuccess()) {
        // A successful acknowledgement is answered with command 119 before any file list is
        // expected.
        connection.sendToBTS(new ScenarioCommand(scenarioId, 119));
      } else {
        listener.fileSetTransferFailed(error.getErrorCode());

        log.debug(MESSAGES[11]);
        return Boolean.FALSE;
      }
    } else {
      handleUnexpectedResponse(response);
      return Boolean.FALSE;
    }

    while (!transferComplete && attempts < 1 && !cancelled) {
      TimerService.getInstance().schedule(timeoutListener, RESPONSE_TIMEOUT);
      receiving = true;
      final BtsMessage nextResponse = connection.receiveFromBTS(scenarioId);
      receiving = false;
      TimerService.getInstance().cancel(timeoutListener);
      attempts = 0;

      if (nextResponse instanceof FileListResponse) {
        final FileListResponse message = (FileListResponse) nextResponse;
        // Only result code 36 and UNSET_VALUE let the transfer go on; any other code, for example
        // 0, ends the run with fileSetTransferFailed(0).
        if (message.getResultCode() != 36 && message.getResultCode() != UNSET_VALUE) {
          listener.fileSetTransferFailed(message.getResultCode());
          log.debug(MESSAGES[17]);
          return Boolean.FALSE;
        }
        // onTransferStart is reported once per run, on the first accepted file list.
        if (firstTransfer) {
          listener.onTransferStart();
          firstTransfer = false;
        }
        // The archiver is created once per run, on the first file list. Its priority is lowered by
        // one unless that would fall below MIN_PRIORITY: 5 becomes 4, but 1 stays 1.
        if (archiver == null) {
          archiver = new ArchiveWorker(listener, scenarioListener, localPath, connection.getBTSId(), compress);
          final int priority = archiver.getPriority();
          final int newPriority = priority - 1;
          if (newPriority >= MIN_PRIORITY) {
            archiver.setPriority(newPriority);
          }
          workers.put(scenarioId, new WeakReference(archiver));
          archiver.start();
        }
        // Only the first entry of each response is fetched; any further entries in the same
        // message are ignored.
        if (message.getFiles().size() > 0) {
          final FileTransferInfo file = message.getFiles().get(0);
          final String fullPath = file.getPath();

          if (fullPath != null && fullPath.trim().length() != 0) {
            try {
              transferFile(forwardingListener, archiver, file, fullPath);
            } catch (DiskSpaceException e) {
              listener.fileSetTransferFailed(UNSET_VALUE);
              log.debug(MESSAGES[16]);
              return Boolean.FALSE;
            }
          } else {
            log.debug(MESSAGES[18]);
          }
        }
        // On the last response, the archiver is finished and joined before TRUE is returned.
        if (message.isLast()) {
          transferComplete = true;
          releaseWorker(archiver, true, scenarioId);
          return Boolean.TRUE;
        }
      } else if (nextResponse == null) {
        // A null response ends the run without any failure callback.
        log.debug(MESSAGES[12]);
        return Boolean.FALSE;
      } else if (nextResponse instanceof ErrorMessage) {
        // An ErrorMessage here may be the reply to stop's interrupt, so stop is woken first. It is
        // reported as failure 28 only when no cancel was requested.
        synchronized (lock) {
          lock.notify();
        }
        if (!cancelled) {
          listener.fileSetTransferFailed(28);
          return Boolean.FALSE;
        }
        return Boolean.TRUE;
      } else {
        listener.fileSetTransferFailed(28);
        log.debug(MESSAGES[15] + nextResponse.getClass() + MESSAGES[13]);
        return Boolean.FALSE;
      }
    }
    // The loop ended through a cancel while no receive was pending, so this thread consumes the
    // interrupt reply itself and then wakes stop.
    if (cancelled && !receiving) {
      receiving = true;
      connection.receiveFromBTS(scenarioId);
      receiving = false;
      synchronized (lock) {
        lock.notify();
      }
      return Boolean.TRUE;
    } else {
      releaseWorker(archiver, true, scenarioId);
    }
    return Boolean.TRUE;
  }

  /**
   * Handles a first response that was not an ErrorMessage: null is only logged, ErrorMessage2 maps
   * to failure 68 and any other type to 28.
   */
  private void handleUnexpectedResponse(final BtsMessage response) {
    if (response == null) {
      log.debug(MESSAGES[21]);
      return;
    }
    if (response instanceof ErrorMessage2) {
      listener.fileSetTransferFailed(68);
      log.debug(MESSAGES[22]);
      return;
    }
    listener.fileSetTransferFailed(28);
    log.debug(MESSAGES[20] + response.getClass() + MESSAGES[19]);
  }

  /**
   * Makes up to MAX_ATTEMPTS tries to fetch one file, sleeping retryDelay after each failed try.
   * It then sends the request built below, which tells the node either to go on (action 119) or
   * that the file failed (action 37). On cancel it returns without sending anything. With three
   * attempts and the default 10000 ms delay, a file that never arrives costs three tries and 30 s
   * of sleep.
   */
  private void transferFile(FileTransferCallback listener, ArchiveWorker archiver,
      final FileTransferInfo info, final String fullPath) throws DiskSpaceException {

    // Recorded first so that a concurrent stop can name this file in its interrupt request.
    currentFileName = fullPath.trim();
    int i = 0;

    String fileInternalName = getFileInternalName(fullPath);

    // try MAX_ATTEMPTS to transfer the file
    File file = null;
    final FileListRequest request = new FileListRequest(scenarioId, new String[] { info.getPath() }, 119);

    while (i < MAX_ATTEMPTS && !cancelled) {
      try {
        file = openTransferFile(listener, info);

        // A missing or zero-length file counts as a failed attempt; on success, break skips the
        // sleep and leaves i below MAX_ATTEMPTS.
        if (file != null && file.length() > 0) {
          TimerService.getInstance().cancel(keepAliveListener);
          break;
        }
      } catch (Exception e) {
        // report the error; a disk space error ends the transfer, any other one leads to the next attempt
        log.error(MESSAGES[1], e);
        // Only a disk-space error, as classified by DiskSpaceResolver, is rethrown; any other
        // failure falls through to the retry.
        final DiskSpaceResolver resolver = new DiskSpaceResolver.Builder(e).build();
        if (resolver.getError() instanceof DiskSpaceException) {
          TimerService.getInstance().cancel(keepAliveListener);
          throw ((DiskSpaceException) resolver.getError());
        }
      }

      // fileTransferStarted arms the keep-alive timer, so it is cancelled after every attempt.
      TimerService.getInstance().cancel(keepAliveListener);
      waitRetryDelay();

      i++;
    }
    if (cancelled) {
      return;
    } else if (i == MAX_ATTEMPTS) {
      // already tried to transfer the file required amount of times:
      // report that the transfer has failed for this file and change the request action
      log.debug(MESSAGES[2] + fileInternalName);

      try {
        // this.listener is needed because the parameter shadows the field with the forwarding
        // listener, which drops fileTransferFailed; this makes the failure reach the caller once,
        // after the last attempt.
        this.listener.fileTransferFailed(info.getPath());
      } catch (Exception e) {
        log.error(MESSAGES[4] + e);
      }

      // Action 37 replaces the default 119 so the node learns this file failed.
      request.setAction(37);

    } else {
      // got the file - add it to the archive
      archiver.addEntry(new FileEntry(fileInternalName, file));
    }
    connection.sendToBTS(request);
  }

  private String getFileInternalName(final String fullPath) {
    if (PATH_SEPARATOR.isEmpty()) {
      return fullPath; // the separators are hidden strings and stand empty
    }
    // A separator found at index 0 does not count, so such a path is returned whole.
    if (fullPath.lastIndexOf(PATH_SEPARATOR) > 0) {
      return fullPath.substring(fullPath.lastIndexOf(PATH_SEPARATOR) + 1);
    }
    if (fullPath.lastIndexOf(ALT_PATH_SEPARATOR) > 0) {
      return fullPath.substring(fullPath.lastIndexOf(ALT_PATH_SEPARATOR) + 1);
    }
    return fullPath;
  }

  /**
   * Each attempt gets a new FileTransfer from the connection's factory, kept in currentTransfer so
   * stop can cancel it.
   */
  private File openTransferFile(FileTransferCallback listener, final FileTransferInfo info)
                                                                                                   throws FileTransferException {
    currentTransfer = connection.getFileTransferFactory().createFileTransfer();
    currentTransfer.setInfo(info);
    return currentTransfer.transfer(listener);
  }

  /**
   * An interrupt only cuts the sleep short and is logged; the retry loop still goes on.
   */
  private void waitRetryDelay() {
    try {
      Thread.sleep(retryDelay);
    } catch (InterruptedException ex) {
      log.error(MESSAGES[0], ex);
    }
  }

  protected void setRetryDelay(final int retryDelay) {
    this.retryDelay = retryDelay;
  }

  /**
   * Throws while a run is active; otherwise the work runs on a new TransferWorker thread.
   */
  @Override
  public void start() {
    if (running) {
      throw new IllegalStateException(MESSAGES[23]);
    }
    new TransferWorker(this).start();
  }

  /**
   * Returns at once when not running or already cancelled, so repeated calls, including one from
   * timeoutListener, do nothing further.
   */
  @Override
  public boolean stop() {
    if (!running) {
      return true;
    }
    if (cancelled) {
      log.debug(MESSAGES[9]);
      return true;
    }

    log.debug(MESSAGES[8]);
    cancelled = true;

    if (connection == null || listener == null) {
      log.debug(MESSAGES[10]);
      return true;
    }

    // cancel pending transfer
    try {
      // Before the first file, currentTransfer is null; the NullPointerException is caught and
      // only logged.
      currentTransfer.cancel();
    } catch (Exception e) {
      log.debug(MESSAGES[7], e);
    }

    // cancel keep alive messages
    try {
      if (keepAliveListener != null) {
        TimerService.getInstance().cancel(keepAliveListener);
      }
    } catch (Exception e) {
      throw e;
    }

    // send scenario interrupt message
    final FileListRequest interruptRequest = new FileListRequest(scenarioId, new String[] { currentFileName }, 119);
    // Action 120 asks the node to interrupt the scenario; its reply must be consumed by exactly
    // one thread.
    interruptRequest.setAction(120);

    connection.sendToBTS(interruptRequest);
    // wait end of scenario (response)

    if (!receiving) {
      // The transfer thread is not receiving, so stop reads the reply itself and then wakes any
      // waiter.
      receiving = true;
      connection.receiveFromBTS(scenarioId, WAIT_TIMEOUT);
      synchronized (lock) {
        lock.notify();
      }
      receiving = false;

    } else {
      synchronized (lock) {
        try {
          // The transfer thread is blocked in receive and will notify once it has the reply; the
          // wait is capped at WAIT_TIMEOUT, 30 s.
          lock.wait(WAIT_TIMEOUT);
        } catch (Exception e) {
          log.debug(MESSAGES[6], e);
        }
      }
    }

    connection.interruptScenario(scenarioId);
    connection.deleteScenario(scenarioId);

    listener.onTransferEnd();

    // release archiver thread
    final WeakReference weakRef = (WeakReference) workers.get(scenarioId);
    if (weakRef != null) {
      final ArchiveWorker worker = (ArchiveWorker) weakRef.get();
      if (worker != null) {
        releaseWorker(worker, true, scenarioId);
      }
    }

    try {
      if (timeoutListener != null) {
        TimerService.getInstance().cancel(timeoutListener);
      }
    } catch (Exception e) {
      throw e;
    }

    return true;
  }

  /**
   * Finishes the worker unless it is already done, passes the interrupt flag, and joins so the
   * caller blocks until the archive thread ends. The map entry is removed even if the join is
   * interrupted.
   */
  private void releaseWorker(ArchiveWorker worker, boolean interrupt, int id) {
    try {
      if (worker != null) {
        if (!worker.isDone()) {
          worker.finish();
        }
        worker.setCancelled(interrupt);
        worker.join();
      }
    } catch (final InterruptedException ex) {
      log.debug(MESSAGES[5], ex);
    }
    workers.remove(id);
  }

  /**
   * Passed to each FileTransfer. It forwards every callback to the outer listener except onCode
   * and fileTransferFailed, which it drops, and fileTransferStarted, which also starts the
   * keep-alive messages.
   */
  private class ForwardingListener implements FileTransferCallback {

    @Override
    public void fileTransferSucceeded(String fileId) {
      listener.fileTransferSucceeded(fileId);
    }

    @Override
    public void onError(final int errorCode, final String errorMessage) {
      listener.onError(errorCode, errorMessage);
    }

    @Override
    public void onChunk(String fileId, int offset, int length) {
      listener.onChunk(fileId, offset, length);
    }

    @Override
    public void onCode(int code) {
    }

    @Override
    public void onRetry(int retryCount) {
      listener.onRetry(retryCount);
    }

    @Override
    public void fileSetTransferFailed(int reason) {
      listener.fileSetTransferFailed(reason);
    }

    @Override
    public void onOverallProgress(float progress) {
      listener.onOverallProgress(progress);
    }

    @Override
    public void onTransferStart() {
      listener.onTransferStart();
    }

    @Override
    public void onFileReady(String fileId) {
      listener.onFileReady(fileId);
    }

    @Override
    public void fileTransferFailed(String fileId) {
    }

    @Override
    public void fileTransferProgress(String fileId, float progress) {
      listener.fileTransferProgress(fileId, progress);
    }

    @Override
    public void fileTransferStarted(String filePath, long size) {
      // One keep-alive is sent at once and the timer is armed; transferFile cancels the timer
      // after the attempt.
      connection.sendToBTS(new KeepAliveMessage(scenarioId));
      TimerService.getInstance().schedule(keepAliveListener, KEEP_ALIVE_TIMEOUT);
      listener.fileTransferStarted(filePath, size);
    }

    @Override
    public void onTransferEnd() {
      listener.onTransferEnd();
    }
  }

}
