/*
 * Runs a tech-log scenario against a node on a background task, passing the reply values to a
 * ScenarioReporter. start() sets the running flag and launches CleanupTask, whose construct()
 * calls execute() off the caller's thread. execute() creates a scenario on the connection, sends a
 * start request and waits for the first reply; on a file-list reply it keeps receiving log entries
 * until the flag is cleared. stop() clears the flag and sends a stop request, and the task's
 * finished() clears the flag and deletes the scenario. The flag is shared between threads only
 * through synchronized accessors.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.TechLogFilesMessage;
import com.nokia.em.bts.coreasset.message.TechLogMessage;
import com.nokia.em.bts.coreasset.message.ScenarioStopRequest;
import com.nokia.em.bts.coreasset.message.ScenarioStartRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

public class TechLogScenario implements Scenario {

    BtsConnection connection;

    private ScenarioReporter reporter;

    /**
     * Written by start, stop and finished; read by the polling loop on the background thread.
     */
    private boolean running = false;

    Logger log = Logger.getLogger(getClass());

    /**
     * Assigned in execute and read later by stop and finished, so both act on the id from the most
     * recent run.
     */
    int scenarioId;

    /**
     * Receive timeout in milliseconds for each polling step, so the loop rechecks isRunning
     * between receives.
     */
    private final int pollInterval = 5000;

    /**
     * Read only when execute builds the start request, so changing it afterwards does not affect a
     * scenario already started.
     */
    private NodeType targetType = NodeType.BTS;

    public TechLogScenario(BtsConnection conn, ScenarioReporter reporter) {
        connection = conn;
        this.reporter = reporter;
    }

    public TechLogScenario(BtsConnection conn, ScenarioReporter reporter, NodeType targetType) {
        this(conn, reporter);
        this.targetType = targetType;
    }

    @Override
    public void start() {
        log.trace(strings[0]);
        // A second start while the flag is set throws. The flag is set before the task launches so
        // the polling loop begins with it true.
        if (isRunning()) {
            log.debug(strings[1]);
            throw new IllegalStateException(strings[2]);
        }
        setRunning(true);

        CleanupTask task = new CleanupTask(this);
        task.start();
    }

    /**
     * Returns true on every path, and that value becomes the task's construct result.
     */
    protected Object execute() {
        log.debug(strings[9]);
        // Offline mode reports 85 for both values and returns before any scenario is created,
        // leaving scenarioId unchanged.
        if( CoreAssetUtil.isOffline()) {
            log.debug(strings[4]);
            this.reporter.setInitialValue(85);
            this.reporter.setCurrentValue(85);
            return true;
        }
        scenarioId = connection.createScenario();
        connection.sendToBTS(new ScenarioStartRequest(scenarioId, this.targetType));

        // The first reply gets a 60-second wait, longer than each later polling step.
        BtsMessage msg = connection.receiveFromBTS(scenarioId, 60000L);
        // Report the contents of the reply
        if (msg instanceof TechLogFilesMessage) {
            TechLogFilesMessage techLogMsg = (TechLogFilesMessage) msg;
            log.debug(strings[5]);
            reporter.setInitialValue(techLogMsg.getTechLogFiles());
            reporter.setCurrentValue(techLogMsg.getValues());
            // Runs until stop or finished clears the flag; replies that are not TechLogMessage,
            // including a null result, fail instanceof and are skipped.
            while (isRunning()) {
                BtsMessage others = connection.receiveFromBTS(scenarioId, pollInterval);
                if (others instanceof TechLogMessage) {
                    TechLogMessage message = (TechLogMessage) others;
                    reporter.setCurrentValue(message.getEntries());
                }
            }
        } else if (msg instanceof ErrorMessage) {
                log.debug(strings[3]);
                reporter.setInitialValue(((ErrorMessage) msg).getErrorCode());
                reporter.setCurrentValue(((ErrorMessage) msg).getErrorCode());
        } else if (msg instanceof ErrorMessage2) {
            log.debug(strings[7]);
            reporter.setInitialValue(68);
            reporter.setCurrentValue(68);
        } else {
            log.debug(strings[6]);
            reporter.setInitialValue(28);
            reporter.setCurrentValue(28);
        }
        log.debug(strings[8]);
        return true;
    }

    // Stops the scenario
    @Override
    public boolean stop() {
        // The flag is cleared first so the polling loop ends after its current receive returns.
        setRunning(false);
        log.debug(strings[10]);
        connection.sendToBTS(new ScenarioStopRequest(scenarioId));
        return true;
    }

    private synchronized void setRunning(boolean v) {
        running = v;
    }

    protected synchronized boolean isRunning() {
        return running;
    }

    /**
     * Static nested task holding its scenario explicitly, which lets it reach the package-private
     * connection, log and scenarioId.
     */
    static class CleanupTask extends BackgroundTask {
        private final TechLogScenario scenario;
        CleanupTask(TechLogScenario scenario) {
            this.scenario = scenario;
        }

        protected Object construct() {
            return scenario.execute();
        }

        static private final String stopMessage;

        static {
            char[] chars = "".toCharArray();
            int i = 0;
            // XOR each character with a five-value rolling key
            if (chars.length > 0) do {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 100;
                        break;
                    case 1:
                        key = 98;
                        break;
                    case 2:
                        key = 65;
                        break;
                    case 3:
                        key = 122;
                        break;
                    default:
                        key = 71;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            } while (i < chars.length);
            // Built once when the class loads and interned, so every finished call logs the same
            // instance.
            stopMessage = new String(chars).intern();
        }

        @Override
        protected void finished() {
            // Clearing the flag here lets a later start succeed even if stop was never called; the
            // delete also runs in offline mode, using whatever id is stored.
            scenario.log.debug(stopMessage);
            scenario.setRunning(false);
            scenario.connection.deleteScenario(scenario.scenarioId);
        }
    }

    public NodeType getTargetType() {
        return targetType;
    }

    public void setTargetType(NodeType nodeType) {
        this.targetType = nodeType;
    }
    /**
     * Eleven log texts indexed 0 to 10 by start, execute and stop, each decoded once at class load
     * with its own key table.
     */
    private static final String[] strings;
    static {
    	String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
    	String[] out = new String[encoded.length];
    	for (int n = 0; n < encoded.length; n++) {
    		char[] chars = encoded[n].toCharArray();
    		int i = 0;
    		// XOR each character with a five-value rolling key
    		if (chars.length > 0) do {
    			int key;
    			switch (i % 5) {
    			case 0:
    				key = 27;
    				break;
    			case 1:
    				key = 82;
    				break;
    			case 2:
    				key = 21;
    				break;
    			case 3:
    				key = 25;
    				break;
    			default:
    				key = 69;
    				break;
    			}
    			chars[i] = (char) (chars[i] ^ key);
    			i++;
    		} while (i < chars.length);
    		out[n] = new String(chars).intern();
    	}
    	strings = out;
    }
}
