/*
 * Builds a BTS message for one scenario and node type that sets a boolean flag for an antenna id.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class AntennaFlagMessage extends BtsMessage
{
    private final int antennaId;

    private final boolean flag;

    public AntennaFlagMessage(int scenarioId, int antennaId, boolean flag, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.antennaId = antennaId;
        this.flag = flag;
    }
}
