/*
 * Queries one antenna, chosen by int id, under the given scenario id and node type.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class VswrQueryMessage extends BtsMessage
{
    private final int antennaId;

    public VswrQueryMessage(int scenarioId, int antennaId, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.antennaId = antennaId;
    }
}
