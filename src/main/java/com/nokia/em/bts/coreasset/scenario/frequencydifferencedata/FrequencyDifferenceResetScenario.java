/*
 * Resets the frequency difference by running the shared command flow of FrequencyCommandScenario
 * with a FrequencyResetRequest as its request.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

/** Resets the frequency difference on the BTS. */
public class FrequencyDifferenceResetScenario extends FrequencyCommandScenario {

    public FrequencyDifferenceResetScenario(BtsConnection connection, FrequencyDataSpec spec, NodeType btsType) {
        super(connection, spec, btsType);
    }

    /**
     * Builds the request from the given scenario id and the node type held by the base class; the
     * request carries nothing else.
     */
    @Override
    protected BtsMessage createRequest(int scenarioId) {
        return new FrequencyResetRequest(scenarioId, btsType);
    }
}
