/*
 * A stop message holding only the scenario id, without a node type.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class StopMessage extends BtsMessage
{
    public StopMessage(int scenarioId)
    {
        super(scenarioId);
    }
}
