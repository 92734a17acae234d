/*
 * Host-implemented listener for one RF test's course: start, or a failed start with a TestReport
 * reason; abort, timeout, or a stop with a TestState; a finish with a TestConfig result; and the
 * start, arrival or failure of the result file transfer. The nested enums carry the reasons and
 * results these callbacks pass.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

/**
 * Listener notified by <code>RfTestScenario</code> of the course of an RF test
 * and of its result file; the host implements it.
 */
public interface TestListener {

    /** The test that is run; its name, sent to the BTS, is its <code>toString()</code>. */
    public interface TestConstants {
        public String toString();
    }

    /** Why the BTS did not start the test. */
    public enum TestReport {
        INVALID_PARAMETER, INVALID_DATA, MISSING_LICENCE, RFSW_REJECTING, INVALID_BTS_STATE,
        TEST_MODEL_START_FAIL, FAILURE, UNKNOWN_REASON, NO_SNAPSHOT, TIMEOUT, INVALID_MESSAGE
    }

    /** The result of a finished test. */
    public enum TestConfig {
        OK, TELECOM_NOT_RESPONDING, UNABLE_TO_STORE_FILE, UNABLE_TO_GENERATE_FILE, UNABLE_TO_EXECUTE,
        TELECOM_NOT_RELEASED, UNKNOWN_RESULT
    }

    /** Why the test stopped. */
    public enum TestState {
        NO_TEST, UNKNOWN_REASON
    }

    public void testStarted();

    public void testStartFailed(TestReport report);

    public void resultFileReceived(String fileName, String path);

    public void testAborted();

    public void testTimedOut();

    public void testStopped(TestState state);

    public void testFinished(TestConfig result);

    public void resultFileFailed(String fileName);

    public void resultTransferStarted();
}
