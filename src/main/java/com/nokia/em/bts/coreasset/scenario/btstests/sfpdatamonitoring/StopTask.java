/*
 * Background task whose construct() calls the owner's stopScenario() and returns null, so stopping
 * does not block the calling thread.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/** Stops the data monitoring on the BTS in the background. */
class StopTask extends BackgroundTask<Object> {

    private final SfpDataMonitorScenario owner;

    StopTask(SfpDataMonitorScenario owner) {
        this.owner = owner;
    }

    @Override
    protected Object construct() {
        owner.stopScenario();
        return null;
    }
}
