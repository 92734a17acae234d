/*
 * Steps the BTS frequency by running the shared command flow with a FrequencyStepRequest that
 * carries the step given at construction.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

/** Steps the BTS frequency by the given step. */
public class FrequencyDifferenceStepScenario extends FrequencyCommandScenario {

    /**
     * Passed unchanged into every request this scenario builds.
     */
    private final int step;

    public FrequencyDifferenceStepScenario(BtsConnection connection, FrequencyDataSpec spec, int step,
            NodeType btsType) {
        super(connection, spec, btsType);
        this.step = step;
    }

    /**
     * Built like the reset scenario's request, with the step added.
     */
    @Override
    protected BtsMessage createRequest(int scenarioId) {
        return new FrequencyStepRequest(scenarioId, step, btsType);
    }
}
