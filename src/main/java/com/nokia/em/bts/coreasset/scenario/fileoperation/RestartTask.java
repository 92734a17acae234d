package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Background task that runs a file set transfer again.
 */
class RestartTask extends BackgroundTask
{
    private final FileSetTransferScenario scenario;

    RestartTask(FileSetTransferScenario scenario)
    {
        this.scenario = scenario;
    }

    @Override
    protected Object construct()
    {
        return scenario.exchangeWithBts(60000);
    }
}
