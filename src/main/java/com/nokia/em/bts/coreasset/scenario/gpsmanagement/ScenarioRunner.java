/*
 * Runs a GpsManagementScenario's execute on a BackgroundTask and passes on its return value as the
 * task's result.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class ScenarioRunner extends BackgroundTask<Object> {
    private final GpsManagementScenario scenario;

    ScenarioRunner(GpsManagementScenario scenario) {
        this.scenario = scenario;
    }

    @Override
    protected Object construct() {
        return this.scenario.execute();
    }
}
