/*
 * Builds a BTS message for one scenario and node type that carries an antenna id with its tilt and
 * gain.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class AntennaConfigMessage extends BtsMessage
{
    private final int antennaId;

    private final float tilt;

    private final float gain;

    public AntennaConfigMessage(int scenarioId, int antennaId, float tilt, float gain, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.antennaId = antennaId;
        this.tilt = tilt;
        this.gain = gain;
    }
}
