package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ScenarioMessage extends BtsMessage
{
    private final int index;

    public ScenarioMessage(int scenarioId, NodeType nodeType)
    {
        this(scenarioId, -1, nodeType);
    }

    public ScenarioMessage(int scenarioId, int index, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.index = index;
    }
}
