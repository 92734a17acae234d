/*
 * Starts one change request over a shared BtsConnection and reports the outcome to a
 * ChangeResultHandler. start sets started and hands the runner to a ChangeTask, which reads and
 * writes the runner's package-visible fields directly, including storing the scenario id it
 * creates. stop interrupts whichever scenario id is currently stored. A second start before the
 * task clears started throws IllegalStateException.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ChangeRunner implements Scenario {

    BtsConnection connection;
    ChangeResultHandler listener;
    /**
     * Written by ChangeTask from connection.createScenario(); before that it holds the int default
     * 0.
     */
    int scenarioId;
    Logger logger = Logger.getLogger(this.getClass());
    /**
     * Set in start and cleared by ChangeTask.finished, so it spans one whole request.
     */
    boolean started;
    /**
     * BTS unless the three-argument constructor supplies another node type.
     */
    BtsMessage.NodeType destination = BtsMessage.NodeType.BTS;
    private static final String STATE_ERROR_MESSAGE = decode("", new int[] { 81, 27, 127, 88, 77 });

    public ChangeRunner(BtsConnection connection, ChangeResultHandler listener) {
        this.connection = connection;
        this.listener = listener;
        started = false;
    }

    public ChangeRunner(BtsConnection connection, ChangeResultHandler listener, BtsMessage.NodeType destination) {
        this(connection, listener);
        this.destination = destination;
    }

    @Override
    public void start() {
        if (started) {
            throw new IllegalStateException(STATE_ERROR_MESSAGE);
        }
        started = true;
        new ChangeTask(this).start();
    }

    @Override
    public boolean stop() {
        connection.interruptScenario(scenarioId);
        return true;
    }

    /** Decodes a string stored XOR-masked with the given key. */
    private static String decode(String encoded, int[] key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The key index wraps, so with a five-element key character 7 is masked with key[2]; a
            // non-empty input needs a non-empty key, since i % 0 throws ArithmeticException.
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }
}
