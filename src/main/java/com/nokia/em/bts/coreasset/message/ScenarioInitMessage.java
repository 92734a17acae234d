/*
 * Carries one session name string with the scenario id and node type passed to BtsMessage.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ScenarioInitMessage extends BtsMessage
{
    private final String sessionName;

    public ScenarioInitMessage(int scenarioId, String sessionName, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.sessionName = sessionName;
    }
}
