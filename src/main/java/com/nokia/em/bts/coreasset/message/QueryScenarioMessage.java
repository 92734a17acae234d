/*
 * A payload-free query sent under a scenario id, without a node type.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class QueryScenarioMessage extends BtsMessage
{
    public QueryScenarioMessage(int scenarioId)
    {
        super(scenarioId);
    }
}
