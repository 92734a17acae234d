/*
 * Frequency difference analysis command that stores a band, a range and optional options. When the
 * inherited start() runs, it builds a FrequencyAnalysisRequest from them and the node type. The
 * config is the listener that receives the accepted, refused or failure states.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceConfig.FrequencyBand;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceConfig.FrequencyOptions;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceConfig.FrequencyRange;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

/** Has the BTS analyse the frequency difference in a band and range, with or without options. */
public class FrequencyDifferenceAnalysis extends FrequencyCommandScenario {

    private final FrequencyBand band;

    private final FrequencyRange range;

    private final FrequencyOptions options;

    public FrequencyDifferenceAnalysis(BtsConnection connection, FrequencyDifferenceConfig config, FrequencyBand band,
            FrequencyRange range, FrequencyOptions options, NodeType btsType) {
        super(connection, config, btsType);
        this.band = band;
        this.range = range;
        this.options = options;
    }

    public FrequencyDifferenceAnalysis(BtsConnection connection, FrequencyDifferenceConfig config, FrequencyBand band,
            FrequencyRange range, NodeType btsType) {
        // Options are null, so the request is sent without them.
        this(connection, config, band, range, null, btsType);
    }

    @Override
    protected BtsMessage createRequest(int scenarioId) {
        // Reads the stored fields on each run, so a restarted analysis sends the same band, range
        // and options.
        return new FrequencyAnalysisRequest(scenarioId, band, range, options, btsType);
    }
}
