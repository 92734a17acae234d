package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ActivateMessage;
import com.nokia.em.bts.coreasset.message.DeactivateMessage;
import com.nokia.em.bts.coreasset.message.ResultCodeAckMessage;
import com.nokia.em.bts.coreasset.message.ResultCodeMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ScenarioControl.Direction;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ScenarioControl.EnableState;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

public class BtsStateScenario implements Scenario
{
    /** Encoded string constant */
    private static final String STRING = decode("");

    ScenarioControl control; /* scenario control class */
    BtsConnection connection;
    Logger logger;
    boolean started;
    boolean cancelled;
    int scenarioId;

    private Direction direction;
    private EnableState enableState;
    private int deviceId;
    private int channel;

    private NodeType nodeType = NodeType.BTS;

    /** Generic scenario timeout value for all HW Management messages ordered from BTS */
    private static final int TIMEOUT_MS = 60000;

	/**
	 *
	 * @param connection
	 *            Server-connection with dispatchers
	 * @param control
	 *            the scenario control
	 * @param direction
	 *            Device direction
	 * @param deviceId
	 *            ID of the device
	 * @param channelId
	 *            Channel ID
	 * @param enableState
	 *            Requested enable state
	 */
	public BtsStateScenario(BtsConnection connection, ScenarioControl control,
			Direction direction, int deviceId, int channelId,
			EnableState enableState)
	{
		logger = Logger.getLogger(getClass());
		this.connection = connection;
		this.control = control;
		this.direction = direction;
		this.deviceId = deviceId;
		this.channel = channelId;
		this.enableState = enableState;
        started = false;
	}

	public BtsStateScenario(BtsConnection connection, ScenarioControl control,
            Direction direction, int deviceId, int channelId,
            EnableState enableState, NodeType nodeType)
    {
	    this(connection, control, direction, deviceId, channelId, enableState);
        this.nodeType = nodeType;
    }

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
			case 0:
				key = 50;
				break;
			case 1:
				key = 55;
				break;
			case 2:
				key = 106;
				break;
			case 3:
				key = 60;
				break;
			default:
				key = 122;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates a new client scenario and the BTS message to send.<br>
	 *
	 * @return reference to the message to send
	 */
	final BtsMessage createMessage()
    {
		scenarioId = connection.createScenario();
		if (direction == Direction.INPUT)
		{
			if (this.enableState == EnableState.ON_ENABLE)
					return new ActivateMessage(scenarioId, deviceId,
							48, channel, nodeType);
			else
					return new ActivateMessage(scenarioId, deviceId,
							49, channel, nodeType);
		}
		else
		{
			if (this.enableState == EnableState.ON_ENABLE)
					return new DeactivateMessage(scenarioId, deviceId,
							44, channel, nodeType);
			else
					return new DeactivateMessage(scenarioId, deviceId,
							45, channel, nodeType);
		}

	}

	/**
	 * This method handles status values reported back from the BTS.
	 *
	 * @param status
	 *            to handle
	 */
	private void handleStatus(int status)
	{
		switch (status)
		{
		case -1:
			control.reportStatus(28);
			break;
		case 34:
			control.reportCompleted();
			break;
		default:
			control.reportStatus(status);
		}
	}

	/**
	 * Main run method, which contains the following steps:
	 * <ol>
	 * <li>Generate message to send in impl.</li>
	 * <li>Send message to the connection</li>
	 * <li>Receive message from the connection</li>
	 * <li>Call callback method on the scenario control class</li>
	 * <li>Remove scenario</li>
	 * </ol>
	 *
	 * @see Scenario#start()
	 */
	@Override
	public void start() throws IllegalStateException
	{
        if (started)
            throw new IllegalStateException(STRING);
        started = true;
        cancelled = false;

        new ScenarioTask(this).start();
	}

	/**
	 * Method that implements the scenario interface.
	 *
	 * @return always true
	 */
	@Override
	public boolean stop()
	{
	    if (started)
	    {
	        cancelled = true;
	        connection.interruptScenario(scenarioId);
	    }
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

    /**
     * Background task that sends the message and handles the response.
     */
    static class ScenarioTask extends BackgroundTask
    {
        /** Encoded string constant */
        private static final String STRING = decode("");

        final BtsStateScenario owner;

        ScenarioTask(BtsStateScenario owner)
        {
            this.owner = owner;
        }

        /**
         * Decodes an obfuscated string constant.
         */
        private static String decode(String encoded)
        {
            char[] chars = encoded.toCharArray();
            for (int index = 0; index < chars.length; index++)
            {
                int key;
                switch (index % 5)
                {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 1;
                    break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }

        protected Object construct()
        {
            if (CoreAssetUtil.isOffline())
            {
            	owner.logger.debug(STRING);
                owner.control.reportStatus(85);
                return null;
            }

            BtsMessage message = owner.createMessage();
            if (owner.cancelled) // stopped before the scenario id existed
                owner.connection.interruptScenario(owner.scenarioId);
            owner.connection.sendToBTS(message);
            BtsMessage response = owner.connection.receiveFromBTS(
                    owner.scenarioId, TIMEOUT_MS);

            if (response instanceof ResultCodeAckMessage)
            {
                owner.handleStatus(((ResultCodeAckMessage) response).getResultCode());
                return null;
            }

            if (response instanceof ResultCodeMessage)
            {
                owner.handleStatus(((ResultCodeMessage) response).getResultCode());
                return null;
            }

            if (response instanceof ErrorMessage2)
            {
                owner.control.reportStatus(68);
                return null;
            }

            if (owner.cancelled)
            {
                owner.control.reportStatus(62);
                return null;
            }
            owner.control.reportStatus(28);
            return null;
        }

        @Override
        protected void finished()
        {
        	owner.connection.deleteScenario(owner.scenarioId);
            owner.started = false;
        }

    }

}
