/*
 * A reset request with no payload; the node type is optional, as the two constructors show.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ResetRequest extends BtsMessage
{
    public ResetRequest(int scenarioId)
    {
        super(scenarioId);
    }

    public ResetRequest(int scenarioId, NodeType nodeType)
    {
        super(scenarioId, nodeType);
    }
}
