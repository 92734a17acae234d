/*
 * Each report comes either as a list of values or as an int error code, for both the initial and
 * the current state.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.List;

/**
 * Callback of the tech log monitoring: the host implements it. The int forms carry an error code.
 */
public interface ScenarioReporter {

	void setInitialValue(List<TechLogConfig> techLogFiles);

	void setInitialValue(int errorCode);

	void setCurrentValue(List<TechLogEntry> values);

	void setCurrentValue(int errorCode);
}
