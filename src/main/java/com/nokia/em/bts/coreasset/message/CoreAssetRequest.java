/*
 * Carries one request string to the BTS, together with the scenario id and node type that
 * BtsMessage holds.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class CoreAssetRequest extends BtsMessage
{
    private final String request;

    public CoreAssetRequest(int scenarioId, String request, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.request = request;
    }
}
