package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

public class NoOpTestListener implements TestListener {
    public NoOpTestListener() {

    }

    @Override
    public void testStarted() {
    }

    @Override
    public void testStartFailed(final TestReport result) {
    }

    @Override
    public void resultFileReceived(final String tag, final String info) {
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
    public void testFinished(final TestConfig config) {
    }

    @Override
    public void resultFileFailed(final String message) {
    }

    @Override
    public void resultTransferStarted() {
    }
}
