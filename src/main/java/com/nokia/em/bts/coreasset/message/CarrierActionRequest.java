/*
 * Builds a carrier action request for a scenario with a level, a type and an action; it has no
 * node type constructor.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class CarrierActionRequest extends BtsMessage
{
    private final int level;

    private final int type;

    private final int action;

    public CarrierActionRequest(int scenarioId, int level, int type, int action)
    {
        super(scenarioId);
        this.level = level;
        this.type = type;
        this.action = action;
    }
}
