/*
 * Background task whose construct() calls the owner's setup() and returns null, keeping the BTS
 * exchange off the caller's thread.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/** Starts the data monitoring on the BTS in the background. */
class StartTask extends BackgroundTask<Object> {

    private final SfpDataMonitorScenario owner;

    StartTask(SfpDataMonitorScenario owner) {
        this.owner = owner;
    }

    @Override
    protected Object construct() {
        owner.setup();
        return null;
    }
}
