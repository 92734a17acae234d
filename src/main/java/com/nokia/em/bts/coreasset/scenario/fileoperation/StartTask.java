/*
 * Background task whose construct() runs the scenario's exchange with a 60000 ms wait and returns
 * that result as the task value.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Background task that starts a file set transfer: sends the request and handles the response.
 */
class StartTask extends BackgroundTask
{
    private final FileSetTransferScenario scenario;

    StartTask(FileSetTransferScenario scenario)
    {
        this.scenario = scenario;
    }

    @Override
    protected Object construct()
    {
        return scenario.exchangeWithBts(60000);
    }
}
