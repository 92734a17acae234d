package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

/** Callback of the frequency difference data fetch (createFrequencyDifference); the host implements it. */
public interface FrequencyDataSelection extends Listener {
}
