/*
 * Carries an int level and a boolean enabled flag with the scenario id and node type; both are
 * final.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class StartGpsMessage extends BtsMessage
{
    private final int level;

    private final boolean enabled;

    public StartGpsMessage(int scenarioId, int level, boolean enabled, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.level = level;
        this.enabled = enabled;
    }
}
