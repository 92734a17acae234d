/*
 * Sets one antenna, chosen by int id, to a state given as a string, with a float tilt, for the
 * scenario id and node type.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class SetAntennaStateMessage extends BtsMessage
{
    private final int antennaId;

    private final String state;

    private final float tilt;

    public SetAntennaStateMessage(int scenarioId, int antennaId, String state, float tilt, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.antennaId = antennaId;
        this.state = state;
        this.tilt = tilt;
    }
}
