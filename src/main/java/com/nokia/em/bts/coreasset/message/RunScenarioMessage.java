/*
 * A payload-free request to run the scenario with the given id and node type.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class RunScenarioMessage extends BtsMessage
{
    public RunScenarioMessage(int scenarioId, NodeType nodeType)
    {
        super(scenarioId, nodeType);
    }
}
