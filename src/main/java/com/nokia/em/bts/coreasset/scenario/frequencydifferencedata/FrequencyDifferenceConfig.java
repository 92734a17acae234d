/*
 * Host callback of the frequency difference analysis: Listener plus three empty nested types that
 * stand for the host's values.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

/**
 * Callback of the frequency difference analysis; the host implements it. The nested types are the host's
 * values of the analysis, carried in the request as they are.
 */
public interface FrequencyDifferenceConfig extends Listener {

    interface FrequencyBand {
    }

    interface FrequencyRange {
    }

    interface FrequencyOptions {
    }
}
