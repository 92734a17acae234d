/*
 * Sends one backhaul parameter set to the BTS on a background task and reports the outcome to a
 * BackhaulTarget. The worker calls execute, which reports failure code 85 and stops when offline.
 * Otherwise it creates a scenario id, sends a BackhaulParamsMessage carrying it, waits up to 60
 * seconds for the reply and passes that reply to handleResponse. No retry is made.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

/**
 * Sends the backhaul parameters to the BTS and reports the result.
 * <pre>
 *        +--------+                                      +-----------+
 *        | Master |                                      |   BTS     |
 *        +--------+                                      +-----------+
 *
 *              | ----BACKHAUL PARAM REQUEST-------------> |
 *              | <---RESPONSE/ERROR MESSAGE-------------- |
 * </pre>
 */
public class SingleShotScenario implements Scenario {
	private BackhaulTarget reporter;
    BtsConnection connection;
    private BackhaulParams params;
    private Logger logger;
    int scenarioId;
    /**
     * Guards start so that a second call throws instead of launching a second send.
     */
    boolean started = false;
	private static final String[] strings;

	static {
		String[] decoded = new String[5];
		int index = 0;
		int state = -1;
		String chunk = "";
char[] data;
int length;
// Each chunk is XORed with a repeating five-character key, interned and stored in decoded in
// order; the default case publishes the array.
trycatch: while (true) {
  int dex = state;
  data = chunk.toCharArray();
  length = data.length;
  int position = 0;
  boolean flag = length > 0;
  while (flag) {
    int x = (position % 5);
    char c = data[position];
    int key;
    switch (x) {
    case 0:  key = '<'; break;
    case 1:  key = 'i'; break;
    case 2:  key = 'u'; break;
    case 3:  key = '&'; break;
    default: key = '>'; break;
    }
    data[position] = (char) (c ^ key);
    position += 1;
    flag = length != position;
  }
  chunk = new String(data).intern();
  switch (dex) {
  case -1: decoded[index] = chunk; index = 1; chunk = ""; state = 0; continue trycatch;
  case 0: decoded[index] = chunk; index = 2; chunk = ""; state = 1; continue trycatch;
  case 1: decoded[index] = chunk; index = 3; chunk = ""; state = 2; continue trycatch;
  case 2: decoded[index] = chunk; index = 4; chunk = ""; state = 3; continue trycatch;
  default: decoded[index] = chunk; strings = decoded; break trycatch;
  }
}
}
    
    /**
     * Constructor.
     */
    public SingleShotScenario(BtsConnection connection, BackhaulTarget reporter, BackhaulParams params) {
    	this.connection = connection;
		this.reporter = reporter;
    	this.params = params;
    	
    	logger = Logger.getLogger(getClass());
    }
    
	@Override
	public void start() {
        if (started) {
        	throw new IllegalStateException(strings[0]);    		
    	}
        started = true;
        
		// The send and wait run off the caller's thread, so start returns at once and results
		// arrive only through the reporter.
		createWorker().start();
	}

	private BackgroundTask createWorker() {
        return new BackgroundTask() {
            @Override
            protected Object construct() {
                SingleShotScenario.this.execute();
                return null;
            }
        };
    }

    protected void execute() {        
    	if (CoreAssetUtil.isOffline()) {
        	reporter.reportSendFailure(85);
            logger.error(strings[4]);
        	return;
        }
    	
    	// This id ties the request to its reply: receiveFromBTS waits for a message under the same
    	// id.
    	scenarioId = connection.createScenario();

    	BackhaulParamsMessage request = new BackhaulParamsMessage(scenarioId, params);        
    	connection.sendToBTS(request);    	
    	
        BtsMessage rawResponse = connection.receiveFromBTS(scenarioId, 60000L);        
        handleResponse(rawResponse);
    }

    
    private void handleResponse(BtsMessage rawResponse) {
    	// An ErrorMessage2 reply maps to failure code 68, and no params are reported.
    	if (rawResponse instanceof ErrorMessage2) {
            reporter.reportSendFailure(68);
            logger.error (strings[3]);
    	} 
    	else if (rawResponse instanceof ErrorMessage) {
    		ErrorMessage errorMessage = (ErrorMessage) rawResponse;
    		
    		// An ErrorMessage can carry success; only then is the sent params set reported back,
    		// otherwise its own error code and text are used.
    		if (errorMessage.isSuccess()) {
	            reporter.reportSendSuccess(params);
    		} else {			
	            reporter.reportSendFailure(errorMessage.getErrorCode());
	            logger.error(strings[2] + errorMessage.getErrorText());
    		}
    	}
    	else {
            // Any other reply maps to failure code 28, including null, since instanceof is false
            // for null.
            reporter.reportSendFailure(28);
            logger.error(strings[1]);            
        }
    }

	@Override
	public boolean stop() {
		// There is nothing to cancel, so this always returns true and a send already running
		// continues.
		return true;
	}
}
