/*
 * Reset scenario whose retries depend on restartOnFail: when that is off, start moves the retry
 * count to its last value before the base scenario runs.
 */
package com.nokia.em.bts.coreasset.scenario.reset;

import com.nokia.em.bts.coreasset.scenario.btstests.BtsTest;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * The BTS reset request of RetryingResetScenario, repeated after a failed try only when restartOnFail is set;
 * waitReset goes with the request as its flag.
 */
public class ResetScenarioRepeat extends RetryingResetScenario
{
    /**
     * Equal to MAX_RETRIES in the base class, so a count set to it starts out at the maximum.
     */
    private static final int LAST_TRY = 2;

    private final boolean restartOnFail;

    public ResetScenarioRepeat(final BtsConnection connection, final BtsTest btsTest, final BtsMessage.NodeType destination,
            final boolean restartOnFail, final boolean waitReset, final boolean waitRestart) {
        // waitReset is boxed into the base class's send flag, and the destination replaces the
        // default BTS node type.
        super(connection, btsTest, Boolean.valueOf(waitReset), destination);
        this.restartOnFail = restartOnFail;
    }

    @Override
    public void start() {
        // The running check leaves the count alone on a repeated start, where super.start throws
        // instead.
        if (!this.restartOnFail && !this.running) {
            this.retryCount = LAST_TRY;
        }
        super.start();
    }
}
