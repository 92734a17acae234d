/*
 * Holds the settings and state for one create-scenario request and exposes start and stop. start
 * checks and sets running, resets interrupted and launches a CreateScenarioTask, which reads these
 * package-visible fields and writes scenarioId back. stop acts only while running: it flags the
 * interruption before asking the connection to interrupt the scenario, so the task can tell a stop
 * from a plain null reply.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ScenarioRunner implements Scenario {

    BtsConnection connection;
    ScenarioResultHandler listener;
    int scenarioId;
    Logger logger = Logger.getLogger(this.getClass());
    /** 2 minutes */
    static final int SCENARIO_TIMEOUT_MS = 2 * 60 * 1000;
    /**
     * Read by CreateScenarioTask on a null reply to decide whether to report failure 87.
     */
    boolean interrupted;
    boolean force;
    String identifier;
    /**
     * True from start until CreateScenarioTask.finished; it gates both start and stop.
     */
    boolean running;
    BtsMessage.NodeType destination = BtsMessage.NodeType.BTS;
    private static final String STATE_ERROR_MESSAGE = decode("", new int[] { 31, 56, 90, 11, 72 });

    /**
     * Creates a runner that sends the scenario to the given destination.
     * 
     * @param destination
     *            The destination for the scenario
     */
    public ScenarioRunner(BtsConnection connection, ScenarioResultHandler listener, boolean force, String identifier,
            BtsMessage.NodeType destination) {
        this(connection, listener, force, identifier);
        // Overwrites the BTS default from the field initializer after the four-argument
        // constructor has run.
        this.destination = destination;
    }

    public ScenarioRunner(BtsConnection connection, ScenarioResultHandler listener, boolean force, String identifier) {
        this.connection = connection;
        this.listener = listener;
        this.force = force;
        this.identifier = identifier;
        running = false;
    }

    @Override
    public boolean stop() {
        if (running) {
            // Set before interruptScenario so that the task already sees the flag when it handles
            // the reply.
            interrupted = true;
            connection.interruptScenario(scenarioId);
        }
        return true;
    }

    @Override
    public void start() {
        if (running) {
            throw new IllegalStateException(STATE_ERROR_MESSAGE);
        }
        running = true;
        // Reset on each start so that a stop from an earlier run does not suppress the next
        // failure callback.
        interrupted = false;
        new CreateScenarioTask(this).start();
    }

    /** Decodes a string stored XOR-masked with the given key. */
    private static String decode(String encoded, int[] key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The key index wraps modulo key.length, so the key must be non-empty whenever the
            // input has characters.
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }
}
