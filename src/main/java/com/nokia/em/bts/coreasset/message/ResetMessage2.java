package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ResetMessage2 extends BtsMessage
{
    public ResetMessage2(int scenarioId)
    {
        super(scenarioId);
    }

    public ResetMessage2(int scenarioId, NodeType nodeType)
    {
        super(scenarioId, nodeType);
    }
}
