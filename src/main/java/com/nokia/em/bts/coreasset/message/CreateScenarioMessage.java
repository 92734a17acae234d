/*
 * Asks for a scenario to be created, optionally with a name and a description; the shorter
 * constructors chain to the four-argument one.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class CreateScenarioMessage extends BtsMessage
{
    private final String scenarioName;

    private final String description;

    public CreateScenarioMessage(int scenarioId, NodeType nodeType)
    {
        // Name and description both stay null when only the id and node type are given.
        this(scenarioId, null, null, nodeType);
    }

    public CreateScenarioMessage(int scenarioId, String scenarioName, NodeType nodeType)
    {
        // Description stays null here.
        this(scenarioId, scenarioName, null, nodeType);
    }

    public CreateScenarioMessage(int scenarioId, String scenarioName, String description, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.scenarioName = scenarioName;
        this.description = description;
    }
}
