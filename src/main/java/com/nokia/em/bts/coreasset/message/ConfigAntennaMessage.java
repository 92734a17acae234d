/*
 * Builds a BTS message for one scenario and node type with an antenna id, an azimuth and tilt, a
 * boxed gain that may be null, and a Byte array payload kept by reference.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ConfigAntennaMessage extends BtsMessage
{
    private final int antennaId;

    private final Float gain;

    private final Byte[] payload;

    private final float azimuth;

    private final float tilt;

    public ConfigAntennaMessage(int scenarioId, int antennaId, Float gain, Byte[] payload, float azimuth, float tilt, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.antennaId = antennaId;
        this.gain = gain;
        this.payload = payload;
        this.azimuth = azimuth;
        this.tilt = tilt;
    }
}
