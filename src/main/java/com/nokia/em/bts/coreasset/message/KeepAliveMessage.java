/*
 * A request with no payload beyond the scenario id it is sent under.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class KeepAliveMessage extends BtsMessage
{
    public KeepAliveMessage(int scenarioId)
    {
        super(scenarioId);
    }
}
