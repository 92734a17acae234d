/*
 * Process-wide holder of one test session's report: state, test level name, scenario entries and
 * the completion message, reached through getInstance(). Every accessor is synchronized on the
 * single instance, so the test-run thread writing and the startup reading see each field
 * consistently. A reader that calls several getters in a row still gets no atomic view across
 * them.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.CompleteMessage;
import com.nokia.em.bts.coreasset.message.ScenarioEntry;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestDefinition.ScenarioState;

import java.util.ArrayList;
import java.util.List;

/**
 * The report of a BTS test session, shared by the startup and the test run:
 * the test run writes state, entries and completion, the startup's snapshot reads them back.
 */
public class ReportBuilder {

	private static final ReportBuilder INSTANCE = new ReportBuilder();

	/**
	 * Starts as NOT_STARTED until the test run sets another state.
	 */
	private ScenarioState state = ScenarioState.NOT_STARTED;
	private String testLevelName;
	private final List<ScenarioEntry> entries = new ArrayList<ScenarioEntry>();
	private CompleteMessage complete;
	private int progress;

	public static ReportBuilder getInstance() {
		return INSTANCE;
	}

	public synchronized void setState(ScenarioState state) {
		this.state = state;
	}

	public synchronized ScenarioState getState() {
		return state;
	}

	public synchronized void setTestLevelName(String testLevelName) {
		this.testLevelName = testLevelName;
	}

	public synchronized String getTestLevelName() {
		return testLevelName;
	}

	public synchronized void reportEntry(ScenarioEntry entry) {
		entries.add(entry);
	}

	public synchronized List<ScenarioEntry> getEntries() {
		// Returns a copy, so callers can iterate while the run keeps adding entries.
		return new ArrayList<ScenarioEntry>(entries);
	}

	public synchronized void reportCompletion(CompleteMessage complete) {
		this.complete = complete;
	}

	public synchronized CompleteMessage getComplete() {
		return complete;
	}

	public synchronized int getProgress() {
		return progress;
	}
}
