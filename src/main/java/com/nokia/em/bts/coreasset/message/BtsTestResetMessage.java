/*
 * Builds a test reset message for a scenario, with or without a node type; it adds no fields.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class BtsTestResetMessage extends BtsMessage
{
    public BtsTestResetMessage(int scenarioId)
    {
        super(scenarioId);
    }

    public BtsTestResetMessage(int scenarioId, NodeType nodeType)
    {
        super(scenarioId, nodeType);
    }
}
