/*
 * Both constructors bind the scenario's execute method into one Supplier, so a single construct
 * serves either scenario type.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import java.util.function.Supplier;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/** Runs the request of a HW-management or HW command scenario in the background. */
class Starter extends BackgroundTask<Object> {
    /**
     * Set once in the constructor; construct calls it and passes its value on as the task's
     * result.
     */
    private final Supplier<Object> work;

    Starter(HwManagementScenario scenario) {
        this.work = scenario::execute;
    }

    Starter(HwStateScenario scenario) {
        this.work = scenario::execute;
    }

    @Override
    protected Object construct() {
        return this.work.get();
    }
}
