/*
 * Runs one change request for a ChangeRunner and turns the reply into a listener callback.
 * construct skips the exchange when CoreAssetUtil reports offline; otherwise it creates a
 * scenario, stores its id on the runner, sends a ChangeRequestMessage to the runner's destination
 * and waits for the reply to that id. finished deletes the scenario and frees the runner for
 * another start.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ChangeRequestMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetModeMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class ChangeTask extends BackgroundTask {
    final ChangeRunner runner;
    private static final String[] MESSAGES = decode(new String[] { "", "", "", "", "" },
            new int[] { 66, 123, 48, 7, 50 });

    ChangeTask(ChangeRunner runner) {
        this.runner = runner;
    }

    /**
     * The reply is sorted four ways: a CoreAssetModeMessage with status 36 calls changeSuccessful;
     * any other status, for example 5, becomes changeFailed(5); a null reply gives 62; any other
     * message type gives 28.
     */
    protected Object construct() {
        // No scenario is created on this path, so runner.scenarioId is left as it was.
        if (CoreAssetUtil.isOffline()) {
            runner.logger.debug(MESSAGES[4]);
            runner.listener.changeFailed(85);
            return true;
        }
        runner.scenarioId = runner.connection.createScenario();
        ChangeRequestMessage request = new ChangeRequestMessage(runner.scenarioId, runner.destination);
        runner.connection.sendToBTS(request);
        // Only the scenario id is passed here, with no timeout argument.
        BtsMessage resp = runner.connection.receiveFromBTS(runner.scenarioId);
        if (resp instanceof CoreAssetModeMessage) {
            CoreAssetModeMessage modeResp = (CoreAssetModeMessage) resp;
            int result = modeResp.getStatus();
            if (result == 36) {
                runner.logger.debug(MESSAGES[1]);
                runner.listener.changeSuccessful();
            } else {
                runner.logger.debug(MESSAGES[2]);
                runner.listener.changeFailed(result);
            }
        } else if (resp == null) {
            runner.logger.error(MESSAGES[3]);
            runner.listener.changeFailed(62);
        } else {
            runner.logger.error(MESSAGES[0]);
            runner.listener.changeFailed(28);
        }
        return true;
    }

    @Override
    protected void finished() {
        // Uses the id stored on the runner, then clears started so ChangeRunner.start accepts a
        // new call.
        runner.connection.deleteScenario(runner.scenarioId);
        runner.started = false;
    }

    /** Decodes strings stored XOR-masked with the given key. */
    private static String[] decode(String[] encoded, int[] key) {
        String[] decoded = new String[encoded.length];
        // Each string is masked on its own, with the key index starting again at 0 for every
        // string.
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
