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

    BtsConnection connection;
    Logger logger = Logger.getLogger(this.getClass());
    boolean started = false;

    private TechLogHandler techLogHandler;
    private NodeType mode = NodeType.BTS;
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
        this(connection, techLogHandler);
        this.mode = mode;
	}

    @Override
    public void start() {
    	logger.trace(strings[1]);
        if (started) {
            final String logMessage = strings[2];
    		logger.debug(logMessage); 
    		final String errorMessage = strings[0];
            throw new IllegalStateException(errorMessage);
        }
        started = true;
        // start the scenario in the background task
        TechLogFilesTask task = new TechLogFilesTask(this);
        task.start();
    }

	public Object execute() {
		final String logMessage = strings[4];
		logger.debug(logMessage); 
		
		// Check tech. log support
		if (CoreAssetUtil.isOffline()) {
			final String logMessage2 = strings[10];
			logger.debug(logMessage2); 
			final int ERROR_CODE = 85;
			techLogHandler.onFailure(ERROR_CODE);
			return true;
		}

		scenarioId = connection.createScenario();
		
		// send tech. logs request and default timeout is 60s
        ScenarioStartRequest scenarioStartRequest = new ScenarioStartRequest(scenarioId);
        connection.sendToBTS(scenarioStartRequest);
        
        final int receiveTimeoutMs = 60000;
        
        BtsMessage message = connection.receiveFromBTS(scenarioId, receiveTimeoutMs);
        
        // if response message is TechLogFilesReply
    	if (message instanceof TechLogFilesMessage) {
    		TechLogFilesMessage techLogFilesMessage = (TechLogFilesMessage) message;
        	final String logMessage1 = strings[9];
    		logger.debug(logMessage1); 
    		// pass the files to the handler
    		techLogHandler.onTechLogFiles(techLogFilesMessage.getTechLogFiles());
            // if response message is error message
    	} else if (message instanceof ErrorMessage) {
    		ErrorMessage errorMessage = (ErrorMessage) message;
    		final String logMessage2 = strings[6];
    		logger.debug(logMessage2); 
    		techLogHandler.onFailure(errorMessage.getErrorCode());
    	} else if (message instanceof FailureReplyMessage){
    		final String logMessage3 = strings[5];
    		logger.debug(logMessage3); 
    		final int ERROR_CODE = 68;
    		techLogHandler.onFailure(ERROR_CODE);
    		// another error
    	} else {
    		// any other reply
    		final String logMessage4 = strings[7];
    		logger.debug(logMessage4); 
    		final int ERROR_CODE = 28;
    		techLogHandler.onFailure(ERROR_CODE);
    	}
    	logger.debug(strings[8]);
    	return true;
	}

    @Override
    public boolean stop() {
        final String logMessage = strings[3];
		logger.debug(logMessage); 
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
