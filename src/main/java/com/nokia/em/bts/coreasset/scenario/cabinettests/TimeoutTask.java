/*
 * Timer action that reaches through the cabinet task to its owning scenario and calls stop() when
 * fired, ending a run that outlasted its timeout.
 */
package com.nokia.em.bts.coreasset.scenario.cabinettests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Stops a cabinet scenario that runs longer than its timeout. */
class TimeoutTask implements ActionListener {

    private final CabinetScenario.ScenarioTask task;

    TimeoutTask(CabinetScenario.ScenarioTask task) {
        this.task = task;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        task.owner.stop();
    }
}
