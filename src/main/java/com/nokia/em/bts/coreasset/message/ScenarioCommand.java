/*
 * Carries one int command code for a scenario id, without a node type.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ScenarioCommand extends BtsMessage
{
    private final int command;

    public ScenarioCommand(int scenarioId, int command)
    {
        super(scenarioId);
        this.command = command;
    }
}
