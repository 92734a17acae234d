/*
 * Builds a BTS message for one scenario and node type that carries one integer value for an
 * antenna id.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class AntennaValueMessage extends BtsMessage
{
    private final int antennaId;

    private final int value;

    public AntennaValueMessage(int scenarioId, int antennaId, int value, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.antennaId = antennaId;
        this.value = value;
    }
}
