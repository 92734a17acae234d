/*
 * A payload-free start request carrying only a scenario id and node type.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class StartScenarioMessage extends BtsMessage
{
    public StartScenarioMessage(int scenarioId, NodeType nodeType)
    {
        super(scenarioId, nodeType);
    }
}
