/*
 * Message that asks the BTS to step the frequency by a given amount.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Request to step the frequency. */
public class FrequencyStepRequest extends BtsMessage {

    /**
     * Held next to the scenario id and node type that are passed to BtsMessage.
     */
    private final int step;

    public FrequencyStepRequest(int scenarioId, int step, NodeType nodeType) {
        super(scenarioId, nodeType);
        this.step = step;
    }
}
