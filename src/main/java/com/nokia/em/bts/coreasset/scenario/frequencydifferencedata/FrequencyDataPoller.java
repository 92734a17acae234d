/*
 * Repeated fetch of frequency difference data. start() registers, then a background loop runs the
 * inherited runScenario(true), pauses up to 5 s on a private monitor and repeats while polling
 * holds. stop() clears polling and wakes the pause, so the loop ends after the current round, and
 * then calls the base stop(). A poller can be started only once.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallbackImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Fetches the frequency difference data in run time mode again and again, with a pause between the rounds,
 * until stopped. A poller runs once; the factory makes a new one for the next run.
 */
public class FrequencyDataPoller extends FrequencyDifferenceScenario {

    /** Pause between two rounds. */
    private static final long POLL_INTERVAL = 5000L;

    private final Object pause = new Object();

    private volatile boolean polling = false;

    /**
     * Guarded by the pause monitor; once it is set, a further start() throws
     * IllegalStateException.
     */
    private boolean used = false;

    public FrequencyDataPoller(BtsConnection connection, FrequencyDataSource source, NodeType btsType) {
        super(connection, new FileTransferCallbackImpl(), source, btsType);
    }

    @Override
    public void start() {
        synchronized (pause) {
            if (used) {
                throw new IllegalStateException();
            }
            used = true;
            polling = true;
        }

        register();

        new BackgroundTask<Object>() {
            @Override
            protected Object construct() {
                while (polling) {
                    runScenario(true);

                    synchronized (pause) {
                        try {
                            // Checked again under the monitor, so a stop() that lands between the
                            // round and the wait does not leave the loop sleeping the full
                            // interval.
                            if (polling) {
                                pause.wait(POLL_INTERVAL);
                            }
                        } catch (InterruptedException e) {
                            // An interrupt ends the loop like stop() does, but without calling the
                            // base stop().
                            polling = false;
                        }
                    }
                }
                return null;
            }
        }.start();
    }

    @Override
    public boolean stop() {
        synchronized (pause) {
            polling = false;
            pause.notifyAll();
        }
        return super.stop();
    }
}
