/*
 * Runs a GpsResetScenario's execute on a BackgroundTask; whatever execute returns becomes the
 * task's result.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class ResetRunner extends BackgroundTask<Object> {
    private final GpsResetScenario scenario;

    ResetRunner(GpsResetScenario scenario) {
        this.scenario = scenario;
    }

    @Override
    protected Object construct() {
        return this.scenario.execute();
    }
}
