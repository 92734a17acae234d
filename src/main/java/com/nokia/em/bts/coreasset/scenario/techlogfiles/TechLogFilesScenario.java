/*
 * Asks the BTS for its technical log files and passes the outcome to a TechLogHandler. start()
 * uses the started flag to refuse a second run while one is active, and runs execute() on a
 * TechLogFilesTask. execute opens a scenario on the connection, sends a ScenarioStartRequest,
 * waits up to 60 s for the reply, and turns the reply's type into either onTechLogFiles or
 * onFailure. The task's finished() then deletes the scenario and resets scenarioId and started, so
 * these fields are package-visible.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ScenarioStartRequest;
import com.nokia.em.bts.coreasset.message.TechLogFilesMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FailureReplyMessage;

import org.apache.log4j.Logger;

public class TechLogFilesScenario implements Scenario {

    /**
     * Package-visible so TechLogFilesTask can delete the scenario on this connection.
     */
    BtsConnection connection;
    Logger logger = Logger.getLogger(this.getClass());
    /**
     * True from start() until the task's finished() runs, and a start() call in that window throws
     * IllegalStateException.
     */
    boolean started = false;

    private TechLogHandler techLogHandler;
    private NodeType mode = NodeType.BTS;
    /**
     * -1 means no scenario is open. execute sets the id, and TechLogFilesTask.finished deletes
     * that scenario and sets the field back to -1.
     */
    int scenarioId = -1;

    // log and error texts, stored XOR-encoded
    private static final String[] strings;

    static {
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
        final int[] key = { 60, 59, 48, 5, 107 };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            strings[n] = new String(chars).intern();
        }
    }

    /**
     * Constructor
     * @param connection
     * @param techLogHandler
     */
    public TechLogFilesScenario(BtsConnection connection, TechLogHandler techLogHandler) {
        this.connection = connection;
        this.techLogHandler = techLogHandler;
    }
    
	/**
	 * Constructor with mode. 
	 * @param connection
	 * @param techLogHandler
	 * @param mode
	 */
	public TechLogFilesScenario(BtsConnection connection, TechLogHandler techLogHandler, NodeType mode) {
        // Reuses the two-argument constructor, then replaces the default BTS mode.
        this(connection, techLogHandler);
        this.mode = mode;
	}

    @Override
    public void start() {
    	logger.trace(strings[1]);
        if (started) {
    		logger.debug(strings[2]);
            throw new IllegalStateException(strings[0]);
        }
        // Set before the task starts, so a call that arrives while the request runs is rejected.
        started = true;
        // start the scenario in the background task
        TechLogFilesTask task = new TechLogFilesTask(this);
        task.start();
    }

	/**
	 * Runs on the background thread. Every path returns true, so the outcome reaches the caller
	 * only through the handler.
	 */
	public Object execute() {
		logger.debug(strings[4]);
		
		// offline there is no BTS to ask
		if (CoreAssetUtil.isOffline()) {
			logger.debug(strings[10]);
			techLogHandler.onFailure(85);
			// Returns before createScenario, so scenarioId stays -1 and finished() has nothing to
			// delete.
			return true;
		}

		// Kept in a field rather than a local, so the task can delete the scenario after execute
		// returns.
		scenarioId = connection.createScenario();
		
		// send tech. logs request and default timeout is 60s
        ScenarioStartRequest scenarioStartRequest = new ScenarioStartRequest(scenarioId);
        connection.sendToBTS(scenarioStartRequest);
        
        final int receiveTimeoutMs = 60000;
        
        // A null result fails every instanceof test below and ends in the last branch.
        BtsMessage message = connection.receiveFromBTS(scenarioId, receiveTimeoutMs);
        
        // if response message is TechLogFilesReply
    	if (message instanceof TechLogFilesMessage) {
    		TechLogFilesMessage techLogFilesMessage = (TechLogFilesMessage) message;
    		logger.debug(strings[9]);
    		// pass the files to the handler
    		techLogHandler.onTechLogFiles(techLogFilesMessage.getTechLogFiles());
            // if response message is error message
    	} else if (message instanceof ErrorMessage) {
    		// Only this branch passes on a code taken from the BTS reply. The other failure
    		// branches pass fixed codes.
    		ErrorMessage errorMessage = (ErrorMessage) message;
    		logger.debug(strings[6]);
    		techLogHandler.onFailure(errorMessage.getErrorCode());
    	} else if (message instanceof FailureReplyMessage){
    		logger.debug(strings[5]);
    		techLogHandler.onFailure(68);
    		// another error
    	} else {
    		// any other reply
    		logger.debug(strings[7]);
    		techLogHandler.onFailure(28);
    	}
    	// Reached on every path except the offline one.
    	logger.debug(strings[8]);
    	return true;
	}

    @Override
    public boolean stop() {
		// Only logs. The scenario is not interrupted and started is not cleared, so a running
		// request waits out its timeout.
		logger.debug(strings[3]);
        return true;
    }

    /**
     * Gets mode.
     * @return mode.
     */
    public
        NodeType
        getMode()
    {
        return mode;
    }

    /**
     * Sets the mode parameter.
     * @param mode mode.
     */
    public
        void
        setMode(
                final NodeType mode) {
        this.mode = mode;
    }
}
