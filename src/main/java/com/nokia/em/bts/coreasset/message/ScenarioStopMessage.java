/*
 * A payload-free stop message sent under a scenario id, without a node type.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ScenarioStopMessage extends BtsMessage
{
    public ScenarioStopMessage(int scenarioId)
    {
        super(scenarioId);
    }
}
