/*
 * StartTask subtype with identical behaviour: it runs the transfer's exchange again with the same
 * 60 s wait.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Background task that runs a file set transfer again.
 */
class RestartTask extends StartTask
{
    RestartTask(FileSetTransferScenario scenario)
    {
        super(scenario);
    }
}
