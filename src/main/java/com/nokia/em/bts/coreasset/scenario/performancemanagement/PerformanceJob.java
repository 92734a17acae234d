/*
 * Works as a debounce over pushed files. Each file the manager delivers is added to receivedFiles,
 * and startTimer or restartTimer schedule collectTimer. When the timer fires with no collect in
 * progress, the job marks itself busy and starts a CollectTask. collect takes the pending names
 * under the same lock that fileReceived uses, so names that arrive during loading wait for the
 * next round. stop unregisters the job and cancels the pending timer.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A performance measurement job. Online, it registers its id with the {@link PerformanceManager}, which fetches
 * the files the BTS notifies for it into the job's folder; once no file has come for a while the job collects
 * them ({@link CollectTask}) and hands the results to the listener. Offline, it loads the stored results
 * ({@link FileLoadTask}). The connection, node type, transfer callback and flag of the factory are not needed
 * here: the BTS pushes the files and the manager fetches them.
 */
public class PerformanceJob implements Scenario {

    /** Time without a new file after which the received files are collected. */
    private static final long COLLECT_DELAY = 10000L;

    final Logger logger = Logger.getLogger(this.getClass());

    final FallbackHandler listener;

    ResultLoader resultLoader;

    /**
     * Made of the application folder, a separator and the job id; start creates it when online.
     */
    final String resultDirectory;

    /** Time window of the results to load; null for none. */
    Date startTime;

    Date endTime;

    /**
     * Counter ids as keys; passed unchanged to every ResultLoader.
     */
    final Map counterFilter;

    private final PerformanceManager manager;

    private final String jobId;

    /**
     * Always touched under its own lock, because fileReceived and collect can run on different
     * threads.
     */
    private final List<String> receivedFiles = new ArrayList<String>();

    /**
     * Kept in one field so that cancel gets the same listener object that schedule got; a new
     * lambda would be a different object.
     */
    private final ActionListener collectTimer = event -> timerExpired();

    private volatile boolean timerRunning = false;

    /**
     * Set true here before a CollectTask starts; only a setBusy(false) call clears it.
     */
    private volatile boolean busy = false;

    public PerformanceJob(BtsConnection connection, FallbackHandler listener, FileTransferCallback callback,
            PerformanceManager manager, String jobId, Map counterFilter, boolean fileAsAttachment, NodeType nodeType) {
        this.listener = listener;
        this.manager = manager;
        this.jobId = jobId;
        this.counterFilter = counterFilter;
        this.resultDirectory = CoreAssetUtil.getApplicationUrl().getFile() + CoreAssetUtil.FILE_SEPARATOR + jobId;
    }

    @Override
    public void start() {
        // Offline, nothing is registered with the manager; the stored results are loaded instead.
        if (CoreAssetUtil.isOffline()) {
            new FileLoadTask(this).start();
            return;
        }
        new File(resultDirectory).mkdirs();
        // The listener also becomes the manager's fallback handler.
        manager.setFallbackHandler(listener);
        manager.registerTask(jobId, this);
    }

    @Override
    public boolean stop() {
        manager.unregisterTask(jobId);
        // Cancelling keeps a pending collect from starting after stop; a CollectTask already
        // running is not stopped.
        TimerService.getInstance().cancel(collectTimer);
        timerRunning = false;
        return true;
    }

    String getDownloadDirectory() {
        return resultDirectory;
    }

    void fileReceived(String extension, String file, String scenario) {
        // extension and scenario are ignored; only the file name is queued.
        synchronized (receivedFiles) {
            receivedFiles.add(file);
        }
    }

    boolean isTimerRunning() {
        return timerRunning;
    }

    void startTimer() {
        timerRunning = true;
        TimerService.getInstance().schedule(collectTimer, COLLECT_DELAY);
    }

    void restartTimer() {
        startTimer();
    }

    private void timerExpired() {
        timerRunning = false;
        // A collect is still running, so wait another full delay instead of starting a second,
        // overlapping one.
        if (busy) {
            startTimer();
            return;
        }
        // Marked busy before the task starts, so a timer firing in the meantime defers.
        setBusy(true);
        new CollectTask(this).start();
    }

    /** Loads the files received since the last collect and hands their results to the listener. */
    Object collect() {
        List<String> files;
        synchronized (receivedFiles) {
            // Copy, then clear, under the lock. Example: with a and b queued, c arrives during the
            // load; this round loads a and b, and the next one loads c.
            files = new ArrayList<String>(receivedFiles);
            receivedFiles.clear();
        }
        resultLoader = new ResultLoader(resultDirectory, files, startTime, endTime, counterFilter, listener, "");
        MetricRecord[] results = resultLoader.loadRecords();
        // When there are no records, for example because the time window or counter filter removed
        // every value, status 1 is reported instead of an empty array.
        if (results.length > 0) {
            listener.setResults(results);
        } else {
            listener.setStatus(1);
        }
        return results;
    }

    /** A collect or load has ended: its loader is no longer needed. */
    void taskFinished() {
        resultLoader = null;
    }

    void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Passes the status straight to the listener.
     */
    void setStatus(int status) {
        listener.setStatus(status);
    }
}
