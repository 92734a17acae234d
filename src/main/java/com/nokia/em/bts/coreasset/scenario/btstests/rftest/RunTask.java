/*
 * Background task whose construct() runs the owner's test and returns its result. Its finished()
 * then deletes the scenario on the connection and clears the owner's running flag, so the test can
 * be started again.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/** Runs an RF test in the background, then deletes its scenario so that it can be started again. */
class RunTask extends BackgroundTask<Object> {

    private final RfTestScenario owner;

    RunTask(final RfTestScenario owner) {
        this.owner = owner;
    }

    @Override
    protected Object construct() {
        return owner.runTest();
    }

    @Override
    protected void finished() {
        owner.connection.deleteScenario(owner.scenarioId);
        owner.running = false;
    }
}
