/*
 * Asks the BTS for its tech log file list and passes the outcome to a TechLogHandler. start uses
 * the running flag to refuse a second concurrent run, then launches a CleanupWorker, which calls
 * runRequest and afterwards deletes the scenario and clears running. runRequest opens a scenario,
 * sends one ScenarioRequestMessage with the items and target node type, and waits for a single
 * reply. The type of that reply decides whether a status or an error is reported.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ScenarioRequestMessage;
import com.nokia.em.bts.coreasset.message.TechLogFileListMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.TimeoutMessage;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Request new techlog file list.
 */
public class TechLogFileRequest implements Scenario {

   	/**
   	 * Set by start and cleared only by CleanupWorker.finished, so calling start again while a
   	 * request is in flight throws.
   	 */
   	boolean running = false;
    Logger logger = Logger.getLogger(getClass());

	private TechLogHandler resultHandler;
	BtsConnection connection;
	private List<TechLogConfig> items;
    private BtsMessage.NodeType targetType = BtsMessage.NodeType.BTS;
    /**
     * Written by runRequest and read by CleanupWorker.finished to delete the scenario; in offline
     * mode it keeps its previous value, which is 0 on a first run.
     */
    int scenarioId;

    /**
	 * Constructor.
	 * @param connection connection to BTS
	 * @param resultHandler receives the result of the request
	 * @param items items sent with the request
	 */
	public TechLogFileRequest(BtsConnection connection, TechLogHandler resultHandler, List<TechLogConfig> items) {
		this.connection = connection;
        this.resultHandler = resultHandler;
		this.items = items;
	}

    public TechLogFileRequest(BtsConnection connection, TechLogHandler resultHandler, List<TechLogConfig> items, BtsMessage.NodeType targetType) {
        this(connection, resultHandler, items);
        this.targetType = targetType;
    }

    /**
	 * Start scenario.
	 */
	@Override
	public void start() {
		logger.trace(MESSAGES[1]);
		
		if (running) {
			logger.debug(MESSAGES[3]);
			throw new IllegalStateException(MESSAGES[2]);
        }
        running = true;
        CleanupWorker worker = new CleanupWorker(this);
        worker.start();
	}

    protected Object runRequest() {

		logger.debug(MESSAGES[6]);

    	// Offline mode skips the BTS and reports status 85 without creating a scenario.
    	if(CoreAssetUtil.isOffline()){
            logger.debug(MESSAGES[7]);
            resultHandler.reportStatus(85);
            return true;
    	}
    	scenarioId = connection.createScenario();

        connection.sendToBTS(new ScenarioRequestMessage(scenarioId, items, targetType));
		


		// Blocks the worker thread for up to 60000 ms waiting for the reply to this scenario id.
		BtsMessage m = connection.receiveFromBTS(scenarioId, 60000L);
		if (m instanceof TechLogFileListMessage) {

			TechLogFileListMessage tlm = (TechLogFileListMessage) m;
			// An incomplete list is still handed on, but through reportError, so the handler
			// receives the partial file list as a failure.
			if(tlm.isIncomplete()){
				// not all log files listed on BTS disk
                resultHandler.reportError(tlm.getTechLogFiles());
                logger.error(MESSAGES[8]);
			} else {
				logger.debug(MESSAGES[10]);

				resultHandler.reportStatus(tlm.getTechLogFiles());
			}
		} else if(m instanceof ErrorMessage){
			logger.debug(MESSAGES[5]);
            resultHandler.reportError(((ErrorMessage)m).getErrorCode());

        }	    else if(m instanceof TimeoutMessage){
            logger.debug(MESSAGES[9]);
            resultHandler.reportError(68);

        } else{
			logger.debug(MESSAGES[4]);
            resultHandler.reportError(28);
        }
        // Every path returns true; outcomes reach the caller only through resultHandler.
        return true;
    }

	/**
	 * Stop scenario.
	 * {@inheritDoc}
	 */
	@Override
	public boolean stop() {
		// Only logs; it neither interrupts the worker nor deletes the scenario, which is left to
		// CleanupWorker.finished.
		logger.debug(MESSAGES[0]);
		
		return true;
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
                    mask = 117;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 91;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] MESSAGES = new String[] { decode("") , decode("") , decode("") , decode("") , decode("") , decode("") , decode("") , decode("") , decode("") , decode("") , decode("") ,
    };
}
