/*
 * Builds a BTS abort message for a scenario, optionally with a scenario name, an index and a node
 * type; the values are kept in final fields with no getters.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class AbortMessage extends BtsMessage
{
    private final String scenarioName;

    private final int index;

    public AbortMessage(int scenarioId)
    {
        // The short form passes a null name and index -1.
        this(scenarioId, null, -1);
    }

    public AbortMessage(int scenarioId, String scenarioName, int index)
    {
        super(scenarioId);
        this.scenarioName = scenarioName;
        this.index = index;
    }

    public AbortMessage(int scenarioId, String scenarioName, int index, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.scenarioName = scenarioName;
        this.index = index;
    }
}
