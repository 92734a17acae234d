/*
 * Builds a BTS message for one scenario and node type that carries a device id, an action and a
 * channel in final fields.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ActivateMessage extends BtsMessage
{
    private final int deviceId;

    private final int action;

    private final int channel;

    public ActivateMessage(int scenarioId, int deviceId, int action, int channel, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.deviceId = deviceId;
        this.action = action;
        this.channel = channel;
    }
}
