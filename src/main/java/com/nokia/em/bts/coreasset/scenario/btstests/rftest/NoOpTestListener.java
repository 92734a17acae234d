package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

public class NoOpTestListener implements TestListener {
    public NoOpTestListener() {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(final TestReport result) {
    }

    @Override
    public void onEvent(final String tag, final String info) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onState(final TestState state) {
    }

    @Override
    public void onConfig(final TestConfig config) {
    }

    @Override
    public void onMessage(final String message) {
    }

    @Override
    public void onFinish() {
    }
}
