/*
 * A reset request holding an int level with the scenario id, without a node type.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ResetMessage extends BtsMessage
{
    private final int level;

    public ResetMessage(int scenarioId, int level)
    {
        super(scenarioId);
        this.level = level;
    }
}
