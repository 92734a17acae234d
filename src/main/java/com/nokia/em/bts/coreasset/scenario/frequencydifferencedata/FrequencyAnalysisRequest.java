/*
 * BTS message carrying a frequency band, a range and optional options, with the scenario id and
 * node type passed to BtsMessage. The fields are only stored here and have no getters.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceConfig.FrequencyBand;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceConfig.FrequencyOptions;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceConfig.FrequencyRange;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Request to analyse the frequency difference; the options may be null. */
public class FrequencyAnalysisRequest extends BtsMessage {

    private final FrequencyBand band;

    private final FrequencyRange range;

    private final FrequencyOptions options;

    public FrequencyAnalysisRequest(int scenarioId, FrequencyBand band, FrequencyRange range,
            FrequencyOptions options, NodeType nodeType) {
        super(scenarioId, nodeType);
        this.band = band;
        this.range = range;
        // Null options are stored as given; the analysis constructor without options passes null.
        this.options = options;
    }
}
