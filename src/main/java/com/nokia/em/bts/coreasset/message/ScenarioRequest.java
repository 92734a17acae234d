/*
 * Carries a session name, a log type and a list of LogFileEntry for a scenario, and any of them
 * may be null.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.List;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.LogFileEntry;
import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ScenarioRequest extends BtsMessage
{
    private final String sessionName;

    private final String logType;

    private final List<LogFileEntry> entries;

    public ScenarioRequest(int scenarioId, NodeType nodeType)
    {
        // Sets all three payload fields to null but keeps the node type.
        this(scenarioId, null, null, null, nodeType);
    }

    public ScenarioRequest(int scenarioId, String sessionName, String logType, List<LogFileEntry> entries)
    {
        // The only constructor without a node type; it passes just the scenario id to BtsMessage.
        super(scenarioId);
        this.sessionName = sessionName;
        this.logType = logType;
        this.entries = entries;
    }

    public ScenarioRequest(int scenarioId, String sessionName, String logType, List<LogFileEntry> entries, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.sessionName = sessionName;
        this.logType = logType;
        this.entries = entries;
    }
}
