/*
 * Polls VSWR on a BackgroundTask. poll opens one scenario and, while running is true, queries each
 * listed antenna in turn, reports each float reply, then sleeps for the interval. start and stop
 * share the object's lock and the volatile running flag, which poll checks after every reply and
 * before every round. A reply that is not a FloatValueMessage ends monitoring with notifyStopped,
 * while a stop ends it with onAbort.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.FloatValueMessage;
import com.nokia.em.bts.coreasset.message.VswrQueryMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.util.List;

/**
 * VSWR monitoring of a list of antennas: every interval (milliseconds) it asks the BTS for the VSWR of each
 * listed antenna and reports each answer, until it is stopped or the BTS fails a request.
 */
public class VswrMonitorScenario implements Scenario {

    /** The interval when none is given, as the tech log scenario polls. */
    public static final int DEFAULT_INTERVAL = 5000;

    public VswrMonitorScenario(BtsConnection connection, List<Integer> antennas,
            VswrMonitorCallback callback, BtsMessage.NodeType messageSource) {
        this(connection, antennas, DEFAULT_INTERVAL, callback, messageSource);
    }

    public VswrMonitorScenario(BtsConnection connection, List<Integer> antennas, int interval,
            VswrMonitorCallback callback, BtsMessage.NodeType messageSource) {
        this.connection = connection;
        this.antennas = antennas;
        this.interval = interval;
        this.callback = callback;
        this.messageSource = messageSource;
    }

    @Override
    public synchronized void start() {
        if (running) {
            throw new IllegalStateException();
        }
        // When offline, notifyStopped(85) runs on the caller's thread and no task starts; running
        // stays false, so start may be called again.
        if (CoreAssetUtil.isOffline()) {
            callback.notifyStopped(85);
            return;
        }
        running = true;
        // The task is stored before it starts, so that stop can cancel it.
        task = new BackgroundTask<Object>() {
            @Override
            protected Object construct() {
                return poll();
            }
        };
        task.start();
    }

    /** Ends the monitoring: the waiting request or pause is cut short and onAbort() follows. */
    @Override
    public synchronized boolean stop() {
        // Also returns false after a failed reply has ended monitoring, since poll clears running
        // in that case.
        if (!running) {
            return false;
        }
        running = false;
        task.cancel();
        return true;
    }

    Object poll() {
        // One scenario id serves every query of every round; the finally block deletes it on each
        // exit, exceptions included.
        int scenarioId = connection.createScenario();
        try {
            while (running) {
                for (int antenna : antennas) {
                    connection.sendToBTS(new VswrQueryMessage(scenarioId, antenna, messageSource));
                    BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
                    // A stop during the wait drops the reply without reporting it; the break still
                    // reaches the sleep, after which the while test ends the loop and onAbort
                    // follows.
                    if (!running) {
                        break;
                    }
                    // For example, no reply gives notifyStopped(87), and an ErrorMessage carrying
                    // code 12 gives notifyStopped(12); onAbort is not called on this path.
                    if (!(response instanceof FloatValueMessage)) {
                        running = false;
                        callback.notifyStopped(statusOf(response));
                        return false;
                    }
                    callback.notifyDataReceived(antenna, ((FloatValueMessage) response).getValue());
                }
                // The pause comes between rounds, not between queries: three antennas at 5000 ms
                // are queried back to back, then the loop idles for 5 s. An empty list only sleeps
                // until stopped.
                BackgroundTask.sleep(interval);
            }
            callback.onAbort();
            return true;
        } finally {
            connection.deleteScenario(scenarioId);
        }
    }

    private static int statusOf(BtsMessage response) {
        // ErrorMessage is tested first; null falls through to the last line because instanceof is
        // false for null.
        if (response instanceof ErrorMessage) {
            return ((ErrorMessage) response).getErrorCode();
        }
        if (response instanceof ErrorMessage2) {
            return 68;
        }
        return response == null ? 87 : 28;
    }

    private final BtsConnection connection;
    private final List<Integer> antennas;
    private final int interval;
    private final VswrMonitorCallback callback;
    private final BtsMessage.NodeType messageSource;
    private BackgroundTask<Object> task;
    /**
     * Written by start and stop under the lock and by poll on failure, and read by poll without
     * the lock; volatile is what lets the loop see a stop.
     */
    private volatile boolean running;
}
