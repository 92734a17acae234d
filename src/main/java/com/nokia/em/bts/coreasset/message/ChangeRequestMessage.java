/*
 * Builds a change request for a scenario and node type, with no fields.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ChangeRequestMessage extends BtsMessage
{
    public ChangeRequestMessage(int scenarioId, NodeType nodeType)
    {
        super(scenarioId, nodeType);
    }
}
