/*
 * Message that asks the BTS to reset the frequency difference; it carries only the scenario id and
 * the node type.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Request to reset the frequency difference. */
public class FrequencyResetRequest extends BtsMessage {

    public FrequencyResetRequest(int scenarioId, NodeType nodeType) {
        super(scenarioId, nodeType);
    }
}
