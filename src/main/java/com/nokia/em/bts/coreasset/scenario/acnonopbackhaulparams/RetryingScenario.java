package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

/**
 * Fetches the backhaul parameters from the BTS. When retrying on failure is 
 * enabled, the request is retried max of 3 times if there is an ErrorMessage2 
 * coming as a reply. A delay (10 sec by default) is used between the retries.
 * <pre>
 *        +--------+                                      +-----------+
 *        | Master |                                      |   BTS     |
 *        +--------+                                      +-----------+
 *
 *              | ----REQUEST-----------------------------> |
 *              | <---RESPONSE/ERROR MESSAGE-------------- |
 * </pre>
 */
public class RetryingScenario implements Scenario {
	private BackhaulTarget reporter;
    BtsConnection connection;
    private Logger logger;
    int scenarioId;
    boolean started = false;
    private int attempts;
    private boolean retryOnFailure;
    private long retryDelayMillis = 10000L;
    private static final int MAX_RETRIES = 3;
	private static final String[] strings;
    
	static {
		String[] decoded = new String[5];
		int index = 0;
		int state = -1;
		String chunk = "";
char[] data;
int length;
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
    case 0:  key = '\001'; break;
    case 1:  key = 'O'; break;
    case 2:  key = '$'; break;
    case 3:  key = '\030'; break;
    default: key = ','; break;
    }
    data[position] = (char) (c ^ key);
    position += 1;
    flag = length != position;
  }
  chunk = new String(data).intern();
  switch (dex) {
  case -1: decoded[index] = chunk; index = 1; chunk = "w]\u0001\u0006'"; state = 0; continue trycatch;
  case 0: decoded[index] = chunk; index = 2; chunk = "KoO\nk|\0kQT\022&]"; state = 1; continue trycatch;
  case 1: decoded[index] = chunk; index = 3; chunk = "\\]\037\034.\034ssC\006\024k\027\021C\024UyOI\001"; state = 2; continue trycatch;
  case 2: decoded[index] = chunk; index = 4; chunk = "s\027d\025\031}pAF\037'\0319I\006\002\031\031?]\025\035}C^CZ\0156\030#\013\024?G\002\0206Q,s"; state = 3; continue trycatch;
  default: decoded[index] = chunk; strings = decoded; break trycatch;
  }
}
}

    /**
     * Constructor.
     */
    public RetryingScenario(BtsConnection connection, BackhaulTarget reporter, boolean retryOnFailure) {
    	this.connection = connection;
		this.reporter = reporter;
    	
    	logger = Logger.getLogger(getClass());
    	this.retryOnFailure = retryOnFailure;
    }
    
	@Override
	public void start() {
        if (started) {
        	throw new IllegalStateException(strings[0]);    		
    	}
        started = true;
        
		createWorker().start();
	}

	private BackgroundTask createWorker() {
        return new BackgroundTask() {
            @Override
            protected Object construct() {
                RetryingScenario.this.execute();
                return null;
            }
        };
    }

    protected void execute() {        
    	if (CoreAssetUtil.isOffline()) {
        	reporter.reportFetchFailure(85);
            logger.error(strings[1]);
        	return;
        }
    	
    	scenarioId = connection.createScenario();

        ScenarioRequestMessage request = new ScenarioRequestMessage(scenarioId);
        BtsMessage rawResponse = null;
		attempts = 0;
        do {
			try {
				connection.sendToBTS(request);
				rawResponse = connection.receiveFromBTS(scenarioId, 60000L);
				if (retryOnFailure && isErrorMessage(rawResponse)) {
					Thread.sleep(retryDelayMillis);
				}
			} catch (InterruptedException e) {
				logger.error(strings[2], e);
			}
		} while (shouldRetry(rawResponse));
        handleResponse(rawResponse);
    }

    private boolean shouldRetry(BtsMessage rawResponse) {
        boolean retry = retryOnFailure && isErrorMessage(rawResponse) && attempts < MAX_RETRIES;
		attempts++;
		return retry;
	}

	private boolean isErrorMessage(BtsMessage rawResponse) {
        return rawResponse instanceof ErrorMessage2;
	}

	private void handleResponse(BtsMessage rawResponse) {        
    	if (rawResponse instanceof ErrorMessage2) {
            reporter.reportFetchFailure(68);
            logger.error (strings[4]);
    	} 
    	else if (rawResponse instanceof ConfigResponseMessage) {
    		ConfigResponseMessage response = (ConfigResponseMessage) rawResponse;
    		BackhaulParams result = new BackhaulParams(response.getConfigNode());
            reporter.reportFetchSuccess(result);
    	}
    	else {
            reporter.reportFetchFailure(28);
            logger.error(strings[3]);            
        }
    }

	@Override
	public boolean stop() {
		return true;
	}

	protected void setRetryDelayMillis(long retryDelayMillis) {
		this.retryDelayMillis = retryDelayMillis;
	}
}
