/*
 * Runs a TRS scenario against the BTS on a background thread and passes each result to a
 * TrsListener. start sets running and launches runScenario. runScenario creates a client scenario,
 * sends a CreateScenarioRequest with the address and node type, then loops on receiveFromBTS with
 * a 60-second wait. Each ResultMessage is forwarded, and the loop ends when one reports isFinal;
 * an ErrorMessage2 or any other reply ends it with a status code. stop interrupts the scenario id
 * on the connection from the calling thread.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.CreateScenarioRequest;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

public class TrsScenario implements Scenario
{
	/** Encoded string constants */
	private static final String[] STRINGS = {
	        decode(""), decode(""), decode(""), decode(""),
	        decode(""), decode(""), decode(""), decode("")
	};

	private Logger logger = Logger.getLogger(getClass());

	BtsConnection connection;
	private TrsListener callback;
	private String address;
	boolean running = false;
	int scenarioId;

    /**
     * Defaults to TRS. It is read only when runScenario builds the request, so a setNodeType call
     * takes effect only if made before that point.
     */
    private NodeType nodeType = NodeType.TRS;

	public TrsScenario(BtsConnection connection, TrsListener callback, String address)
	{
		this.connection = connection;
		this.callback = callback;
        this.address = address;
	}

    public TrsScenario(BtsConnection connection, TrsListener callback, String address, NodeType nodeType)
    {
        // Chains to the three-argument constructor first, so connection, callback and address are
        // set before nodeType is replaced.
        this(connection, callback, address);
        this.nodeType = nodeType;
    }

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String encoded)
	{
		// Each character is XORed with a key picked by its position modulo 5; for example, index 3
		// gives 3 % 5 = 3 and key 99. The result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
			case 0:
				key = 82;
				break;
			case 1:
				key = 66;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 99;
				break;
			default:
				key = 20;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void start() throws IllegalStateException
	{
        // Throws while a previous run is active. runScenario clears running when it ends, and stop
        // clears it too.
        if (running)
            throw new IllegalStateException(STRINGS[7]);

        running = true;
        new BackgroundTask()
        {
            protected Object construct()
            {
                return runScenario();
            }
        }.start();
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
        	logger.debug(STRINGS[5]);
            callback.reportStatus(85);
            // Cleared on the offline return as well, so start can be called again.
            running = false;
            return true;
        }

        // Create client scenario
        scenarioId = connection.createScenario();

        // create message to send
        CreateScenarioRequest request = new CreateScenarioRequest(scenarioId, address, nodeType);

		connection.sendToBTS(request);
        boolean completed = false;
        // A do-while loop, so at least one reply is awaited. Several ResultMessage replies can
        // arrive for one request, and each is passed to the listener.
        do
        {
            BtsMessage received = connection.receiveFromBTS(scenarioId, 60000L);
			if (received instanceof ResultMessage)
			{
				ResultMessage result = (ResultMessage)received;
				// completed follows isFinal, so a non-final result keeps the loop waiting for the
				// next reply on the same scenario id.
				completed = result.isFinal();
				logger.debug(STRINGS[6]);

				callback.reportResult(result);
			}
			else if (received instanceof ErrorMessage2)
			{
				logger.debug(STRINGS[3]);
				callback.reportStatus(68);
				completed = true;
			}
			else
			{
				// Reached on any other message, or on null from receiveFromBTS, since instanceof
				// is false for null. Setting completed here ends the loop instead of waiting
				// again.
				logger.debug(STRINGS[4]);
				callback.reportStatus(28);
				completed = true;
			}

        }
        while (!completed);
        running = false;
        connection.deleteScenario(scenarioId);
        return true;
    }

	@Override
	public boolean stop()
	{
	    logger.debug(STRINGS[1]);
		if (connection != null)
	    {
		    logger.debug(STRINGS[0]);
	        connection.interruptScenario(scenarioId);
	    }
	    // Cleared without waiting for the background loop, so start may be called again as soon as
	    // stop returns.
	    running = false;
	    logger.debug(STRINGS[2]);
	    return true;
	}

    public NodeType getNodeType()
    {
        return nodeType;
    }

    public void setNodeType(NodeType nodeType)
    {
        this.nodeType = nodeType;
    }

}
