/*
 * Carries a test level as a string with the scenario id, without a node type.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class TestLevelRequest extends BtsMessage
{
    private final String testLevel;

    public TestLevelRequest(int scenarioId, String testLevel)
    {
        super(scenarioId);
        this.testLevel = testLevel;
    }
}
