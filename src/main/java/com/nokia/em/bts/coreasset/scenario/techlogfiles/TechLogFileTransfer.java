/*
 * Drives one tech log file transfer from the BTS as a Scenario. start may be called once: it
 * resets the state flags, registers a TransferTask under the scenario id in workerRefs as a weak
 * reference and starts it. stop cancels the FileTransfer and may send a ScenarioStopMessage. It
 * then interrupts and deletes the scenario, cancels queued transfers through the callback, stops
 * and joins the registered worker, and cancels the timeout timer. The timeout listener reports
 * failure code 68 and calls stop.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ScenarioStopMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TechLogFileTransfer implements Scenario {

	FileTransferCallback transferCallback;
	String remotePath;
	String localPath;
	boolean started = false;
	boolean finished = false;
	/**
	 * While true, stop sends no ScenarioStopMessage even when notifyBts is set; start sets it to
	 * true.
	 */
	boolean skipSend = true;
	boolean active = true;
	boolean retryOnFail = false;
	private static final int TIMEOUT_MS = 650000;
	private static final int MAX_ATTEMPTS = 1;
	private static final String EMPTY_TEXT = "";
	private static final String EMPTY_NAME = "";
	int retryCount = 0;
	int scenarioId;
	FileTransfer transfer;
	/**
	 * Maps scenario id to a WeakReference of the worker, so the map alone does not keep a worker
	 * reachable; the synchronized wrapper makes each put, get and remove atomic.
	 */
	Map workerRefs = Collections.synchronizedMap(new HashMap());
	ActionListener timeoutListener = null;
	private boolean notifyBts = false;
	boolean cancelled;
	Logger logger = Logger.getLogger(getClass());
    List<String> fileNames;
    boolean enabled = true;
    private BtsMessage.NodeType targetType = BtsMessage.NodeType.BTS;
    BtsConnection connection;
    TechLogTarget listener;

    public TechLogFileTransfer(BtsConnection connection, TechLogTarget listener,
			FileTransferCallback transferCallback, String remotePath,
			String localPath, boolean retry, boolean notifyBts) {
        this.connection = connection;
        this.transferCallback = transferCallback;
        this.listener = listener;
		this.remotePath = remotePath;
		this.localPath = localPath;
		this.retryOnFail = retry;
		this.notifyBts = notifyBts;
        // With retryCount starting at 0, the first firing already takes the failure branch: it
        // resets the count, reports 68 and stops the scenario.
        timeoutListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				if (retryCount >= 0) {
					retryCount = 0;
					TechLogFileTransfer.this.transferCallback
							.fileSetTransferFailed(68);
					stop();
				} else
					retryCount++;
			}
		};
		if (CoreAssetUtil.debugEnabled)
			TechLogConfig.checkFlag++;
	}

    public TechLogFileTransfer(BtsConnection connection, TechLogTarget listener,
			FileTransferCallback transferCallback, String remotePath,
			String localPath, boolean retry, boolean notifyBts, BtsMessage.NodeType targetType) {
        this(connection, listener,transferCallback,  remotePath,localPath, retry, notifyBts);
        this.targetType = targetType;
    }
	/**
	 * Also records the file names; in the variants without a files argument, fileNames stays null.
	 */
	public TechLogFileTransfer(BtsConnection connection, TechLogTarget listener,
			FileTransferCallback transferCallback, String remotePath,
			String localPath, boolean retry, List<String> files, boolean notify) {
        this(connection,  listener,transferCallback,  remotePath, localPath,retry, notify);
		this.fileNames = files;
	}

	public TechLogFileTransfer(BtsConnection connection, TechLogTarget listener,
			FileTransferCallback transferCallback, String remote, String local,
			boolean retry, List<String> files, boolean notify, BtsMessage.NodeType targetType) {
        this(connection,  listener,transferCallback,  remote, local, retry, files, notify);
        this.targetType = targetType;
    }

	@Override
	public void start() {
		// started is never reset in this class, so an instance runs only once, even after stop.
		if (started) {
			throw new IllegalStateException(LOG_MESSAGES[0]);
		}
		started = true;
		active = true;
		skipSend = true;
		finished = false;
		cancelled = false;


		// The task is registered before it starts, so stop can find it by scenario id.
		TransferTask task = new TransferTask(this, new LinkedList<String>());
		workerRefs.put(getScenarioId(), new WeakReference(task));
		task.start();
	}

	@Override
	public boolean stop() {
		// Makes stop idempotent: a later call, such as from the timeout listener after an explicit
		// stop, only logs.
		if (cancelled) {
			logger.debug(LOG_MESSAGES[3]);
			return true;
		}
		logger.debug(LOG_MESSAGES[5]);
		// Returns before setting cancelled, so offline mode performs no cleanup and later calls
		// repeat this check.
		if(CoreAssetUtil.isOffline()){
			return true;			
		}
		cancelled = true; // stop further actions

		if (connection == null || transferCallback == null) {
			logger.debug(LOG_MESSAGES[4]);
			return true;
		}
		// A failure to cancel is logged and ignored so the scenario cleanup below still runs.
		try {
			transfer.cancel();
		} catch (Exception e) {
			logger.debug(LOG_MESSAGES[2], e);
		}

		final int id = getScenarioId();
		if (notifyBts) {
			if (!skipSend) {
				connection.sendToBTS(new ScenarioStopMessage(id));
			}
		}
		connection.interruptScenario(id);
		connection.deleteScenario(id);

		transferCallback.cancelTransfers();

		// The referent may already have been cleared by the garbage collector, leaving no worker
		// to stop.
		WeakReference wr = (WeakReference) workerRefs.get(id);

		final TransferWorker tw = (wr == null) ? null
				: (TransferWorker) wr.get();

		if (tw != null) {

			stopWorker(tw, true, id);
		}

		// Cancels any pending timeout so the listener does not fire after stop.
		if (timeoutListener != null)
			TimerService.getInstance().cancel(timeoutListener);

		return true;
	}

	private void setScenarioId(int id) {
		scenarioId = id;
	}

	private int getScenarioId() {
		return scenarioId;
	}

	/**
	 * Cancels the worker if it is running, marks it cancelled with the interrupt flag and waits
	 * for it with join; an interrupted join is logged, and the id is removed from workerRefs
	 * either way.
	 */
	final void stopWorker(final TransferWorker worker,
			final boolean interrupt, final int id) {
		try {
			if (worker != null) {
				if (worker.isRunning())
					worker.cancel();
				worker.setCancelled(interrupt);

				worker.join();
			}
		} catch (InterruptedException ie) {
			logger.debug(LOG_MESSAGES[1], ie);
		}

		workerRefs.remove(id);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public BtsMessage.NodeType getTargetType() {
        return targetType;
    }

    public void setTargetType(BtsMessage.NodeType targetType) {
        this.targetType = targetType;
    }

    // Decodes a string stored XOR-masked in the class file.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 13;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] LOG_MESSAGES= new String[] { decode("") , decode("") , decode("") , decode("") , decode("") , decode(""),
    };
}
