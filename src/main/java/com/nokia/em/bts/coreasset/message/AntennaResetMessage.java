/*
 * Builds a BTS message for one scenario and node type that names the antenna id to reset.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class AntennaResetMessage extends BtsMessage
{
    private final int antennaId;

    public AntennaResetMessage(int scenarioId, int antennaId, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.antennaId = antennaId;
    }
}
