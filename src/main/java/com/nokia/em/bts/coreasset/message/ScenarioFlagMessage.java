/*
 * Carries one boolean flag with the scenario id and node type; the flag is fixed once constructed.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ScenarioFlagMessage extends BtsMessage
{
    private final boolean flag;

    public ScenarioFlagMessage(int scenarioId, boolean flag, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.flag = flag;
    }
}
