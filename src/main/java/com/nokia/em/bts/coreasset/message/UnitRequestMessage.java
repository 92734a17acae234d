/*
 * Carries one int unit id with the scenario id, without a node type.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class UnitRequestMessage extends BtsMessage
{
    private final int unitId;

    public UnitRequestMessage(int scenarioId, int unitId)
    {
        super(scenarioId);
        this.unitId = unitId;
    }
}
