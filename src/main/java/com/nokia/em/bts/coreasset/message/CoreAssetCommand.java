/*
 * Wraps one HwCommand in a BTS message for a scenario and node type; the command is kept by
 * reference.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwCommand;
import com.nokia.em.bts.rp.master.message.BtsMessage;

public class CoreAssetCommand extends BtsMessage
{
    private final HwCommand command;

    public CoreAssetCommand(int scenarioId, HwCommand command, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.command = command;
    }
}
