/*
 * Runs a one-shot status query against the BTS on a background thread and hands the outcome to a
 * StatusQueryCallback. start uses the running flag to refuse a second start while a query is in
 * flight. It then launches runScenario, which creates a client scenario on the connection, sends a
 * QueryScenarioMessage and waits up to 60 seconds for one reply. An HwManagementMessage reply goes
 * to reportResult with its command. An ErrorMessage2 or any other reply goes to reportStatus, and
 * when offline no scenario is created at all.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.HwManagementMessage;
import com.nokia.em.bts.coreasset.message.QueryScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

public class StatusQueryScenario implements Scenario
{
	/** Encoded string constants */
	private static final String[] STRINGS = {
	        decode(""), decode(""), decode("")
	};

    /** Logger handle */
	private Logger logger = Logger.getLogger(getClass());
	
	/** Connection interface to the BTS */
	private BtsConnection connection;
	
	/** Call-back interface to the client */
	private StatusQueryCallback callback;

	/** Scenario ID */
	private int scenarioId;

	/** Running status */
    boolean running;


	/** Message response timeout in millisecs. */
	public static final int RESPONSE_TIMEOUT_MS = 10000;

    /**
     * Constructor with connection and callback instances.
     *
     * @param connection BTS connection
     * @param callback call-back interface reference
     */
	public StatusQueryScenario(BtsConnection connection,
			StatusQueryCallback callback)
	{
		this.connection = connection;
		this.callback = callback;
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String encoded)
	{
		// Each character is XORed with a key picked by its position modulo 5; for example, index 7
		// gives 7 % 5 = 2 and key 75. The result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
			case 0:
				key = 122;
				break;
			case 1:
				key = 68;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 104;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void start() throws IllegalStateException
	{
        // running is set before the task starts and is cleared only at the end of runScenario, so
        // a repeated start during a query throws.
        if (running)
            throw new IllegalStateException(STRINGS[0]);
        running = true;
        new BackgroundTask()
        {
            protected Object construct() {
                return runScenario();
            }
        }.start();
	}

	@Override
	public boolean stop()
	{
	    /* can not be cancelled, wait for response */
	    return true;
	}

	/**
	 * Scenario handling done by a new thread
	 *
	 * @return ignore
	 */
    protected Object runScenario()
    {
        if (CoreAssetUtil.isOffline())
        {
            logger.debug(STRINGS[1]);
            callback.reportStatus(85);
            // running must be cleared on this early return too, or every later start would throw.
            running = false;
            return true;
        }

        // The same id keys the request, the reply wait and the final deleteScenario.
        scenarioId = connection.createScenario();

        QueryScenarioMessage request = new QueryScenarioMessage(scenarioId);
        connection.sendToBTS(request);

        BtsMessage response = connection.receiveFromBTS(scenarioId,
                60000L);

        if (response instanceof HwManagementMessage)
        {
            HwManagementMessage message = (HwManagementMessage) response;
            callback.reportResult(message.getCommand());
        }
        else if (response instanceof ErrorMessage2)
            callback.reportStatus(68);
        else
        {
            logger.error(STRINGS[2]);
            callback.reportStatus(28);
        }
        running = false;

        connection.deleteScenario(scenarioId);

        return true;
    }
}
