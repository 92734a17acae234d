/*
 * Builds a request that applies an action with a priority to the configuration item with the given
 * id, for a scenario, with or without a node type.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ConfigItemActionRequest extends BtsMessage
{
    private final int configId;

    private final int action;

    private final int priority;

    public ConfigItemActionRequest(int scenarioId, int configId, int action, int priority)
    {
        super(scenarioId);
        this.configId = configId;
        this.action = action;
        this.priority = priority;
    }

    public ConfigItemActionRequest(int scenarioId, int configId, int action, int priority, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.configId = configId;
        this.action = action;
        this.priority = priority;
    }
}
