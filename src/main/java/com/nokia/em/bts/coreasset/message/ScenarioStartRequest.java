/*
 * A payload-free start request under a scenario id; the node type may be given or left out.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ScenarioStartRequest extends BtsMessage
{
    public ScenarioStartRequest(int scenarioId)
    {
        super(scenarioId);
    }

    public ScenarioStartRequest(int scenarioId, NodeType nodeType)
    {
        super(scenarioId, nodeType);
    }
}
