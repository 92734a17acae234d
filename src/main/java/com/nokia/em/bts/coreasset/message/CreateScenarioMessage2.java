/*
 * Carries a boolean force flag and an identifier string with the scenario id and node type; both
 * values are final once constructed.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class CreateScenarioMessage2 extends BtsMessage
{
    private final boolean force;

    private final String identifier;

    public CreateScenarioMessage2(int scenarioId, boolean force, String identifier, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.force = force;
        this.identifier = identifier;
    }
}
