/*
 * Carries a boxed Boolean mandatory flag with a scenario id, with or without a node type; since
 * the flag is boxed, it may also be null.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ResetRequestMessage extends BtsMessage
{
    private final Boolean mandatory;

    public ResetRequestMessage(int scenarioId, Boolean mandatory)
    {
        super(scenarioId);
        this.mandatory = mandatory;
    }

    public ResetRequestMessage(int scenarioId, Boolean mandatory, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.mandatory = mandatory;
    }
}
