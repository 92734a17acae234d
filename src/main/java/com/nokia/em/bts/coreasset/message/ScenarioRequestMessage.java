/*
 * Carries a list of TechLogConfig items with the scenario id and node type; the list is held by
 * reference, as given.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.List;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogConfig;
import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ScenarioRequestMessage extends BtsMessage
{
    private final List<TechLogConfig> items;

    public ScenarioRequestMessage(int scenarioId, List<TechLogConfig> items, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.items = items;
    }
}
