/*
 * Base of one-shot frequency difference commands. A subclass supplies the request, and start()
 * runs a background exchange: it creates a scenario, sends the request, waits up to 60 s, maps the
 * reply to a listener call and deletes the scenario. The started flag refuses a second start while
 * a run is in progress and is cleared when the task ends, so the same object can be started again
 * afterwards. stop() interrupts whatever scenario id is current.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * A frequency difference command: sends one request in the background and reports the BTS's answer to the
 * listener, with the states of {@link FrequencyDifferenceScenario}: accepted -> scenarioStarted(), refused -> 5,
 * {@link ErrorMessage2} -> 6, no answer -> 2, anything else -> 0.
 */
abstract class FrequencyCommandScenario implements Scenario {

    private final BtsConnection connection;

    private final Listener listener;

    protected final NodeType btsType;

    /**
     * Volatile because the background task clears it while start() reads it under the monitor.
     */
    private volatile boolean started = false;

    /**
     * -1 until the first run creates a scenario, so stop() before that interrupts -1.
     */
    private volatile int scenarioId = -1;

    FrequencyCommandScenario(BtsConnection connection, Listener listener, NodeType btsType) {
        this.connection = connection;
        this.listener = listener;
        this.btsType = btsType;
    }

    /** The request that tells the BTS what to do. */
    protected abstract BtsMessage createRequest(int scenarioId);

    @Override
    public synchronized void start() {
        if (started) {
            // A second start while a run is in progress is refused.
            throw new IllegalStateException();
        }
        started = true;

        new BackgroundTask<Object>() {
            @Override
            protected Object construct() {
                try {
                    runCommand();
                } finally {
                    // Cleared in finally, so an exception in the exchange still allows a later
                    // start.
                    started = false;
                }
                return null;
            }
        }.start();
    }

    private void runCommand() {
        scenarioId = connection.createScenario();

        try {
            connection.sendToBTS(createRequest(scenarioId));

            BtsMessage message = connection.receiveFromBTS(scenarioId, 60000L);

            if (message instanceof ErrorMessage) {
                if (((ErrorMessage) message).isSuccess()) {
                    listener.scenarioStarted();
                } else {
                    listener.setState(5);
                }
            } else if (message instanceof ErrorMessage2) {
                listener.setState(6);
            } else if (message == null) {
                listener.setState(2);
            } else {
                listener.setState(0);
            }
        } finally {
            // Deleted in finally, so the scenario is freed whatever the reply and even on an
            // exception.
            connection.deleteScenario(scenarioId);
        }
    }

    @Override
    public boolean stop() {
        connection.interruptScenario(scenarioId);

        return true;
    }
}
