package com.nokia.em.bts.coreasset.scenario.btstests;

/** Callback of the BTS test check; the host implements it. */
public interface BtsTestSpec {

	/** Whether the BTS accepted the test level OFF, that is, no test level stays set. */
	void checkCompleted(boolean passed);
}
