/*
 * Carries an index or an HwOperation.Type for a scenario; the index is -1 when none is given.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwOperation;
import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ScenarioMessage extends BtsMessage
{
    private final int index;

    private HwOperation.Type type;

    public ScenarioMessage(int scenarioId, NodeType nodeType)
    {
        this(scenarioId, -1, nodeType);
    }

    public ScenarioMessage(int scenarioId, int index, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.index = index;
    }

    public ScenarioMessage(int scenarioId, HwOperation.Type type, NodeType nodeType)
    {
        // Chains through the two-argument constructor, so the index is -1, and type is set
        // afterwards, which is why type cannot be final; the other constructors leave type null.
        this(scenarioId, nodeType);
        this.type = type;
    }
}
