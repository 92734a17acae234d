package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ScenarioRequest2 extends BtsMessage
{
    public ScenarioRequest2(int scenarioId, NodeType nodeType)
    {
        super(scenarioId, nodeType);
    }
}
