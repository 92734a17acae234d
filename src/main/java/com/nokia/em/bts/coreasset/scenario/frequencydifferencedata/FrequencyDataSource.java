package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

/** Callback of the frequency data poller; the host implements it. */
public interface FrequencyDataSource extends Listener {
}
