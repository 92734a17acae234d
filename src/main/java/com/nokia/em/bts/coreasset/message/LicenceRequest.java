/*
 * Pairs a licence key string with a long device id for a given scenario and node type; neither
 * value can change after construction.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class LicenceRequest extends BtsMessage
{
    private final String licenceKey;

    private final long deviceId;

    public LicenceRequest(int scenarioId, String licenceKey, long deviceId, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.licenceKey = licenceKey;
        this.deviceId = deviceId;
    }
}
