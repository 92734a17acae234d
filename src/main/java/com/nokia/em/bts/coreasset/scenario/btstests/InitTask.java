/*
 * Runs the BTS reset handshake for a ScenarioInitializer as a background task and reports each
 * outcome through the initializer's callback. construct opens a scenario on the connection, sends
 * a ResetRequest carrying the initializer's mode and branches on the first reply: status 52 keeps
 * waiting for later statuses, 53 completes at once, 51 enters a bounded loop that re-creates the
 * scenario and sends a ResetRequestMessage, and other replies fail. The task reads and writes the
 * initializer's connection, callback, logger, retryCount and started fields. finished deletes the
 * last scenario id and clears retryCount and started, so the initializer can be started again.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ResetRequest;
import com.nokia.em.bts.coreasset.message.ResetRequestMessage;
import com.nokia.em.bts.coreasset.message.ResetStatusResponse;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class InitTask extends BackgroundTask {
    final ScenarioInitializer scenario;

    /**
     * Decoded texts, indexed by position: each entry is the element at the same index of the
     * encoded array after the XOR pass.
     */
    private static final String[] TEXTS;

    static {
        // strings are stored XOR-encoded with a repeating five-value key
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
        TEXTS = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            // The mask depends only on the character's position: for example, position 7 gives 7 %
            // 5 = 2, so that character is XORed with 117.
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 5) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[k] = (char) (chars[k] ^ mask);
            }
            // Interned, so equal texts share one String instance.
            TEXTS[n] = new String(chars).intern();
        }
    }

    InitTask(ScenarioInitializer scenario){
        this.scenario = scenario;
    }

    /**
     * Holds the id of the scenario created most recently on the connection. Each retry replaces
     * it, so finished deletes only the latest one. It stays 0 if construct returns from the
     * offline branch, which creates no scenario.
     */
    int scenarioId;

    @Override
    protected Object construct() {
        // Offline: after a short pause the task reports failure code 85 and returns false without
        // touching the connection.
        if (CoreAssetUtil.isOffline()) {
            scenario.logger.debug(TEXTS[2]);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                scenario.logger.debug(TEXTS[4], e);
            }
            scenario.callback.initializingFailed(85);
            return false;
        }

        scenarioId = scenario.connection.createScenario();

        final ResetRequest resetRequest = new ResetRequest(scenarioId, scenario.mode);


        scenario.connection.sendToBTS(resetRequest);
        com.nokia.em.bts.rp.master.message.BtsMessage btsResetResponse = scenario.connection.receiveFromBTS(scenarioId, 480000); // 8 min
        // Any reply that is neither a ResetStatusResponse nor an ErrorMessage2, including no
        // reply, falls to the final else and reports code 28.
        if(btsResetResponse instanceof ResetStatusResponse) {
            int status = ((ResetStatusResponse) btsResetResponse).getStatus();

            // pendingReports only keeps initializingCompleted(52) from firing more than once. The
            // loop repeats only while status stays 52 and otherwise ends at the break after the
            // switch or at a return.
            for(int pendingReports = 0; ;) {

                if(status == 52) {
                    // report the pending status only once
                    if(pendingReports == 0) {
                        ++pendingReports;
                        scenario.callback.initializingCompleted(52);
                    }
                    btsResetResponse = scenario.connection.receiveFromBTS(scenarioId, 480000); // wait for the next status or an error message from bts
                    if (btsResetResponse instanceof ResetStatusResponse) {
                        status = ((ResetStatusResponse) btsResetResponse).getStatus();
                    }
                    else {
                        if(btsResetResponse instanceof ErrorMessage2) {
                            scenario.logger.debug(TEXTS[7]);
                            scenario.callback.initializingFailed(68);
                            return false;
                        }
                        // The reply is neither a status nor ErrorMessage2, so status stays 52 and,
                        // after the 5 s pause, the loop waits for another reply.
                        scenario.logger.error(TEXTS[8]);
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            scenario.logger.debug(TEXTS[3], e);
                        }
                    }
                    continue;
                }

                switch(status) {
                    case 53: {
                        scenario.callback.initializingCompleted(53);
                        break;
                    }
                    case 51: {
                        // The loop is bounded by the shared retryCount. Starting from 0, failed
                        // ErrorMessages raise it to 1 and then 2, each followed by a 10 s sleep.
                        // The third failure makes it 3, which is greater than MAX_RETRIES, so
                        // resetFailed reports that error code.
                        while(true) {
                            // If retryCount already exceeds the limit on entry, no request is sent
                            // and the case ends without any callback.
                            if(scenario.retryCount >  MAX_RETRIES) {
                                break;
                            }
                            // Each attempt discards the previous scenario and opens a fresh one,
                            // so the reply is awaited on the new id.
                            scenario.connection.deleteScenario(scenarioId);
                            scenarioId = scenario.connection.createScenario();

                            final ResetRequestMessage request = new ResetRequestMessage(scenarioId, scenario.enabled);
                            scenario.connection.sendToBTS(request);
                            btsResetResponse = scenario.connection.receiveFromBTS(scenarioId, 480000); // 8 min


                            // A missing reply counts as success: casting null is allowed, and the
                            // null check skips the isSuccess call.
                            if(btsResetResponse instanceof ErrorMessage || btsResetResponse == null) {
                                final ErrorMessage em = (ErrorMessage) btsResetResponse;
                                if(btsResetResponse == null || em.isSuccess()) {
									scenario.callback.initializingCompleted(51);
									scenario.callback.resetStarted();
									break;
                                } else {
                                    scenario.retryCount++;
                                    if(scenario.retryCount > MAX_RETRIES) {
										scenario.callback.resetFailed(em.getErrorCode());
										break;
                                    }
									try {
										Thread.sleep(RETRY_DELAY);
									} catch (InterruptedException e) {
										scenario.logger.debug(TEXTS[6], e);
									}
                                }
                            } else if(btsResetResponse instanceof ErrorMessage2) {
                                scenario.logger.debug(TEXTS[10]);
                                scenario.callback.initializingFailed(68);
                                return false;
                            } else {
                                // Any other message type ends the loop at once with
                                // resetFailed(30) and no retry.
                                scenario.logger.error(TEXTS[0]);
                                scenario.callback.resetFailed(30);
                                break;
                            }
                        }
                        break;
                    }
                    default: {
                        scenario.logger.debug(TEXTS[5] + status);
                        scenario.callback.initializingFailed(37);
                    }
                }
                // Every status except 52 leaves the loop here, and construct then returns true for
                // every branch of the switch, including the default and resetFailed paths.
                break;
            }

        } else if(btsResetResponse instanceof ErrorMessage2) {
            scenario.logger.debug(TEXTS[9]);
            scenario.callback.initializingFailed(68);
            return false;
        } else { // error in case of uncommunicative Bts
            scenario.logger.error(TEXTS[1]);
            scenario.callback.initializingFailed(28);
            return false;
        }

        return true;
    }

    @Override
    protected void finished() {
        // Clears the shared state that start checks, so a later start call is accepted.
        scenario.connection.deleteScenario(scenarioId);
        scenario.retryCount = 0;
        scenario.started = false;
    }

    private static final int MAX_RETRIES = 2;
    /**
     * Milliseconds, as passed to Thread.sleep: 10 s between attempts.
     */
    private static final int RETRY_DELAY = 10000;
}
