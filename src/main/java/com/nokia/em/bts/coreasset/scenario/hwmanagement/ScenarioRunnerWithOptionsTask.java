/*
 * Runs a ScenarioRunnerWithOptions on a BackgroundTask: construct calls its call method and
 * returns the value it gives as the task's result.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class ScenarioRunnerWithOptionsTask extends BackgroundTask<Object> {
    private final ScenarioRunnerWithOptions runner;

    ScenarioRunnerWithOptionsTask(ScenarioRunnerWithOptions runner) {
        this.runner = runner;
    }

    @Override
    protected Object construct() {
        return this.runner.call();
    }
}
