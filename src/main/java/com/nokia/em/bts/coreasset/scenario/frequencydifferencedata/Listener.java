/*
 * Host callback of the frequency difference jobs; FrequencyDifferenceConfig extends it, so the
 * analysis reports through these same three methods.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

/**
 * Callback of the frequency difference jobs; the host implements it.
 * States: 0 unexpected reply, 1 no data, 2 interrupted or no answer, 3 file transfer failed,
 * 5 the BTS refused, 6 the BTS could not run the scenario.
 */
public interface Listener {

    void scenarioStarted();

    void setEntries(FrequencyEntry[] entries);

    void setState(int state);
}
