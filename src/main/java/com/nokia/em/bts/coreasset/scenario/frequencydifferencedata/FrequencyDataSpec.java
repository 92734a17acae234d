package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

/** Callback of the frequency data read, frequency difference reset and frequency step; the host implements it. */
public interface FrequencyDataSpec extends Listener {
}
