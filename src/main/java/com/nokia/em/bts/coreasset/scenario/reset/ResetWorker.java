/*
 * Runs a BTS reset as a background task: construct sends reset requests over the scenario's
 * connection and reports the outcome to its btsTest, and finished cleans up. Each attempt creates
 * a fresh scenario id, sends a ResetRequestMessage and waits for one reply. A failed ErrorMessage
 * is retried after RETRY_DELAY_MS until the shared retryCount passes MAX_RETRIES, while a
 * successful one reports resetStarted. All state lives on the RetryingResetScenario passed in, and
 * finished puts retryCount back to 0 and running to false.
 */
package com.nokia.em.bts.coreasset.scenario.reset;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ResetRequestMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class ResetWorker extends BackgroundTask<Boolean>
{
    /**
     * Id of the most recently created scenario; finished deletes whichever id is stored here last.
     */
    int scenarioId;
    final RetryingResetScenario scenario;
    
    ResetWorker(final RetryingResetScenario scenario) {
        this.scenario = scenario;
    }
    
    @Override
    protected Boolean construct() {
        try {
            // Read once, so every branch of this run sees the same value of the static flag.
            final boolean enabled = ResetScenario.enabled;
            if (CoreAssetUtil.isOffline()) {
                this.scenario.logger.debug(ResetWorker.MESSAGES[3]);
                this.scenario.btsTest.resetFailed(85);
                return true;
            }
            // Starting from 0, each failed reply adds one, so MAX_RETRIES + 1 requests can be
            // sent; if MAX_RETRIES were 2, the third failure raises retryCount to 3 and is
            // reported through resetFailed.
            while (this.scenario.retryCount <= RetryingResetScenario.MAX_RETRIES) {
                this.scenarioId = this.scenario.connection.createScenario();
                final ResetRequestMessage resetRequestMessage = new ResetRequestMessage(this.scenarioId, this.scenario.sendFlag, this.scenario.destination);
                this.scenario.connection.sendToBTS(resetRequestMessage);
                final BtsMessage reply = this.scenario.connection.receiveFromBTS(this.scenarioId, 480000L);
                commandError:
                if (reply instanceof ErrorMessage) {
                    final ErrorMessage errorMessage = (ErrorMessage)reply;
                    retried: {
                        if (!errorMessage.isSuccess()) {
                            ++this.scenario.retryCount;
                            // With enabled false, an exhausted budget leaves the loop here, before
                            // the delete, and finished then deletes this id.
                            if (this.scenario.retryCount > RetryingResetScenario.MAX_RETRIES) {
                                this.scenario.btsTest.resetFailed(errorMessage.getErrorCode());
                                if (!enabled) {
                                    break;
                                }
                            }
                            // Deleted now because the next pass overwrites scenarioId with a new
                            // id, and finished only deletes the last one.
                            this.scenario.connection.deleteScenario(this.scenarioId);
                            try {
                                Thread.sleep(RetryingResetScenario.RETRY_DELAY_MS);
                                break retried;
                            }
                            catch (InterruptedException ex) {
                                // With enabled false, an interrupted sleep is logged and the next
                                // attempt starts at once, without the rest of the delay.
                                this.scenario.logger.debug(ResetWorker.MESSAGES[1], ex);
                                if (!enabled) {
                                    break retried;
                                }
                            }
                        }
                        // With enabled false, this is reached only for a successful ErrorMessage,
                        // and the loop ends after reporting it.
                        this.scenario.btsTest.resetStarted();
                        if (!enabled) {
                            break;
                        }
                    }
                    if (enabled) {
                        break commandError;
                    }
                    // With enabled false, a failure that is still within the budget arrives here
                    // and starts the next attempt.
                    continue;
                }
                // An ErrorMessage2 reply is reported with the fixed code 68 rather than a code
                // taken from the reply.
                if (reply instanceof ErrorMessage2) {
                    this.scenario.btsTest.resetFailed(68);
                    if (!enabled) {
                        break;
                    }
                }
                // A reply of any other type is logged with its class; with enabled false,
                // MESSAGES[5] is logged only for a null reply.
                unexpected: {
                    if (reply != null) {
                        this.scenario.logger.debug(ResetWorker.MESSAGES[2] + reply.getClass() + ResetWorker.MESSAGES[4]);
                        if (!enabled) {
                            break unexpected;
                        }
                    }
                    this.scenario.logger.debug(ResetWorker.MESSAGES[5]);
                }
                // Both the unexpected and the null case end the run with the fixed code 28.
                this.scenario.btsTest.resetFailed(28);
                break;
            }
        }
        catch (Throwable t) {
            throw t;
        }
        return true;
    }
    
    @Override
    protected void finished() {
        this.scenario.connection.deleteScenario(this.scenarioId);
        try {
            // Any exception from get() is logged rather than rethrown, so the state reset below
            // still runs.
            this.get();
        }
        catch (Exception ex) {
            this.scenario.logger.error(ResetWorker.MESSAGES[0], ex);
        }
        this.scenario.retryCount = 0;
        this.scenario.running = false;
    }
    private static final String[] MESSAGES;
    
    // Decodes the XOR-encoded message strings.
    static {
        // Each character is XORed with a key picked by its index modulo 5, so index 7 takes case
        // 2's key of 33; the interned results keep the same order in MESSAGES.
        final String[] encoded = { "", "", "", "", "", "" };
        final String[] array = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            final char[] charArray = encoded[n].toCharArray();
            for (int j = 0; j < charArray.length; ++j) {
                final int key;
                switch (j % 5) {
                    case 0:
                        key = 34;
                        break;
                    case 1:
                        key = 12;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 34;
                        break;
                    default:
                        key = 20;
                        break;
                }
                charArray[j] ^= key;
            }
            array[n] = new String(charArray).intern();
        }
        MESSAGES = array;
    }
}
