/*
 * Carries out a ScenarioRunner's create-scenario exchange. Unless offline, it allocates a scenario
 * id, sends CreateScenarioMessage2 with the runner's force flag, identifier and destination, and
 * waits up to ScenarioRunner.SCENARIO_TIMEOUT_MS for the reply. The reply's type picks the
 * listener callback, and a null reply produces no callback when the runner was interrupted.
 * finished deletes the scenario and clears the runner's running flag.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage2;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class CreateScenarioTask extends BackgroundTask {
    final ScenarioRunner runner;
    private static final String[] MESSAGES = decode(new String[] { "", "", "", "", "", "", "" },
            new int[] { 119, 46, 94, 22, 85 });

    CreateScenarioTask(ScenarioRunner runner) {
        this.runner = runner;
    }

    protected Object construct() {
        if (CoreAssetUtil.isOffline()) {
            runner.logger.debug(MESSAGES[3]);
            // Fails with 85 before any scenario exists, so nothing is sent and scenarioId is not
            // updated.
            runner.listener.scenarioFailed(85);
            return null;
        }
        runner.scenarioId = runner.connection.createScenario();
        CreateScenarioMessage2 request = new CreateScenarioMessage2(runner.scenarioId, runner.force,
                runner.identifier, runner.destination);
        runner.connection.sendToBTS(request);
        BtsMessage resp = runner.connection.receiveFromBTS(runner.scenarioId, ScenarioRunner.SCENARIO_TIMEOUT_MS);
        // An ErrorMessage carries both outcomes: isSuccess selects scenarioSuccessful; otherwise
        // its code, for example 12, is appended to the log text and passed as scenarioFailed(12).
        if (resp instanceof ErrorMessage) {
            ErrorMessage errorResp = (ErrorMessage) resp;
            if (errorResp.isSuccess()) {
                runner.logger.debug(MESSAGES[6]);
                runner.listener.scenarioSuccessful();
            } else {
                int result = errorResp.getErrorCode();
                runner.logger.debug(MESSAGES[4] + result);
                runner.listener.scenarioFailed(result);
            }
        } else if (resp instanceof ErrorMessage2) {
            // An ErrorMessage2 reply fails with 68 without its contents being read.
            runner.logger.error(MESSAGES[2]);
            runner.listener.scenarioFailed(68);
        } else if (resp == null) {
            // interrupted is set by ScenarioRunner.stop before it interrupts the scenario, so
            // after a stop a null reply is only logged, while a null reply without a stop reports
            // 87.
            if (runner.interrupted) {
                runner.logger.debug(MESSAGES[5]);
            } else {
                runner.logger.debug(MESSAGES[0]);
                runner.listener.scenarioFailed(87);
            }
        } else {
            // Any other reply type fails with 28.
            runner.logger.error(MESSAGES[1]);
            runner.listener.scenarioFailed(28);
        }
        return null;
    }

    @Override
    protected void finished() {
        // Clearing running lets ScenarioRunner.start be called again and makes later stop calls do
        // nothing.
        runner.connection.deleteScenario(runner.scenarioId);
        runner.running = false;
    }

    /** Decodes strings stored XOR-masked with the given key. */
    private static String[] decode(String[] encoded, int[] key) {
        String[] decoded = new String[encoded.length];
        // Each string is masked on its own, with the key index restarting at 0.
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % key.length]);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }
}
