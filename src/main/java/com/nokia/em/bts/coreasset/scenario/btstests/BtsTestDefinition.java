/*
 * Defines the host side of a test session: enums for the test level and the session state, and the
 * calls a run reports through, such as resettingCompleted, testingStarted, entryReceived and
 * completeReceived from BtsTestRunScenario.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

/**
 * Controller of a BTS test session (startup, reset, test run and restore); the host implements it.
 */
public interface BtsTestDefinition {

	/** Test level the startup sets on the BTS; only OFF is named by the code. */
	public enum Level {
		OFF("", 0, 0L);

		private final String testLevelString;
		private final int testLevel;
		private final long paramValue;

		Level(String testLevelString, int testLevel, long paramValue) {
			this.testLevelString = testLevelString;
			this.testLevel = testLevel;
			this.paramValue = paramValue;
		}

		public String getTestLevelString() {
			return testLevelString;
		}

		public int getTestLevel() {
			return testLevel;
		}

		/** Value of the BTS parameter 427 for this level. */
		public long getParamValue() {
			return paramValue;
		}
	}

	/** State of the session, kept in the report. */
	public enum ScenarioState {
		/**
		 * BtsTestRunScenario moves the report through RESETTING_COMPLETED and TESTING_STARTED,
		 * then ends in TESTING_FAILED, REST_OR_ATION_FAILED, TESTING_STOPPED or TESTING_COMPLETED.
		 */
		NOT_STARTED,
		INITIALIZING_STARTED, INITIALIZING_STOPPED, INITIALIZING_FAILED, INITIALIZING_COMPLETED,
		RESETTING_STARTED, RESETTING_STOPPED, RESETTING_FAILED, RESETTING_COMPLETED,
		TESTING_STARTED, TESTING_FAILED, TESTING_STOPPED, TESTING_COMPLETED,
		REST_OR_ATION_FAILED
	}

	void beginInitialization();

	void completeInitialization();

	void failInitialization(int errorCode);

	void beginReset();

	void failReset(int errorCode);

	void resettingCompleted();

	void testingStarted();

	void entryReceived(int status, int result);

	void completeReceived(int code);

	/**
	 * Called by a run after the third error status in its flags messages, with that status.
	 */
	void retriesFailed(int status);

	void testingFailed(int errorCode);

	void testingStopped();

	void testingCompleted();

	void beginSnapshot();

	// restoring a session from the pre-configured file
	void addEntry(int id, int value);

	void setTotal(int total);

	void setScenarioInfo(String title, ScenarioState state, int progress);
}
