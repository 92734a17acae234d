/*
 * Provides a TestListener whose every callback has an empty body, so a caller that needs a
 * listener but ignores test progress, result files and outcomes can pass this in place of a real
 * one.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

public class NoOpTestListener implements TestListener {
    /**
     * Holds no state, so any instance behaves like any other.
     */
    public NoOpTestListener() {

    }

    @Override
    public void testStarted() {
    }

    @Override
    public void testStartFailed(final TestReport report) {
    }

    @Override
    public void resultFileReceived(final String fileName, final String path) {
    }

    @Override
    public void testAborted() {
    }

    @Override
    public void testTimedOut() {
    }

    @Override
    public void testStopped(final TestState state) {
    }

    @Override
    public void testFinished(final TestConfig result) {
    }

    @Override
    public void resultFileFailed(final String fileName) {
    }

    @Override
    public void resultTransferStarted() {
    }
}
