/*
 * A payload-free software management request under a scenario id and node type.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class SoftwareManagementRequest extends BtsMessage
{
    public SoftwareManagementRequest(int scenarioId, NodeType nodeType)
    {
        super(scenarioId, nodeType);
    }
}
