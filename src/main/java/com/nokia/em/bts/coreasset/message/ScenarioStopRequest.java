/*
 * A stop request that holds nothing but the scenario id given to BtsMessage.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ScenarioStopRequest extends BtsMessage
{
    public ScenarioStopRequest(int scenarioId)
    {
        super(scenarioId);
    }
}
