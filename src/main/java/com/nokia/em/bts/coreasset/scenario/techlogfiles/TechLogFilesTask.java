/*
 * Runs TechLogFilesScenario.execute() on a BackgroundTask. When it finishes, the task deletes the
 * scenario that execute opened and resets the scenario's shared fields so it can be started again.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class TechLogFilesTask extends BackgroundTask {

    final TechLogFilesScenario scenario;

    // log text, stored XOR-encoded
    private static final String logText;

    static {
        final int[] key = { 116, 113, 114, 6, 11 };
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        logText = new String(chars).intern();
    }

    TechLogFilesTask(TechLogFilesScenario scenario) {
        this.scenario = scenario;
    }

    protected Object construct() {
        return scenario.execute();
    }

    @Override
    protected void finished() {
        scenario.logger.debug(logText);
        // Deletes only if execute got as far as createScenario. The offline path leaves the id at
        // -1.
        if (scenario.scenarioId > -1) {
            scenario.connection.deleteScenario(scenario.scenarioId);
        }
        scenario.scenarioId = -1;
        // Cleared last, so a new start() is accepted only after the scenario id has been reset.
        scenario.started = false;
    }
}
