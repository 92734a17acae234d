/*
 * Builds a BTS message that configures a scenario on a node type and carries three switches:
 * update the configuration, overwrite, and apply.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ConfigureScenarioMessage extends BtsMessage
{
    private final boolean updateConfig;

    private final boolean overwrite;

    private final boolean apply;

    public ConfigureScenarioMessage(int scenarioId, NodeType nodeType, boolean updateConfig, boolean overwrite, boolean apply)
    {
        super(scenarioId, nodeType);
        this.updateConfig = updateConfig;
        this.overwrite = overwrite;
        this.apply = apply;
    }
}
