/*
 * Carries a scenario name with its id; the two constructors differ only in whether a node type is
 * passed on to BtsMessage.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class InterruptMessage extends BtsMessage
{
    private final String scenarioName;

    public InterruptMessage(int scenarioId, String scenarioName)
    {
        super(scenarioId);
        this.scenarioName = scenarioName;
    }

    public InterruptMessage(int scenarioId, String scenarioName, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.scenarioName = scenarioName;
    }
}
