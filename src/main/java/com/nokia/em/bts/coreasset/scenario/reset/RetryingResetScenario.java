/*
 * Sends a reset to a BTS node in the background. start marks the scenario running and hands the
 * whole object to a ResetWorker, which shares its package-visible fields: connection, test,
 * destination, send flag and retry count. A scenario can be started only while it is not marked
 * running. The log texts and exception messages come from MESSAGES, which is built once when the
 * class loads.
 */
package com.nokia.em.bts.coreasset.scenario.reset;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTest;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

import org.apache.log4j.Logger;

public class RetryingResetScenario implements Scenario
{
    boolean running;
    Logger logger;
    BtsMessage.NodeType destination;
    static final int RETRY_DELAY_MS = 10000;
    static final int MAX_RETRIES = 2;
    Boolean sendFlag;
    BtsTest btsTest;
    /**
     * Starts at 0; ResetScenarioRepeat sets it directly to 2 before start when restartOnFail is
     * off.
     */
    int retryCount;
    BtsConnection connection;
    
    /**
     * Sets the destination to the BTS node type, the retry count to 0 and running to false; the
     * four-argument constructor replaces the destination afterwards.
     */
    public RetryingResetScenario(final BtsConnection connection, final BtsTest btsTest, final Boolean sendFlag) {
        final boolean enabled = ResetScenario.enabled;
        this.retryCount = 0;
        this.destination = BtsMessage.NodeType.BTS;
        this.logger = Logger.getLogger(this.getClass());
        this.btsTest = btsTest;
        this.sendFlag = sendFlag;
        this.connection = connection;
        this.running = false;
        if (CoreAssetUtil.traceEnabled) {
            ResetScenario.enabled = !enabled;
        }
    }
    
    /**
     * Delegates first, so the given destination replaces the BTS default and not the other way
     * round.
     */
    public RetryingResetScenario(final BtsConnection connection, final BtsTest btsTest, final Boolean sendFlag, final BtsMessage.NodeType destination) {
        this(connection, btsTest, sendFlag);
        this.destination = destination;
    }
    
    @Override
    public void start() {
        try {
            this.logger.debug(RetryingResetScenario.MESSAGES[2] + this.btsTest);
            // A start while an earlier start is still marked running throws, with MESSAGES[1] as
            // its message.
            if (this.running) {
                throw new IllegalStateException(RetryingResetScenario.MESSAGES[1]);
            }
        }
        catch (IllegalStateException ex) {
            throw ex;
        }
        // The flag is set before the worker is created, so any start that comes after this line
        // sees running and throws.
        this.running = true;
        new ResetWorker(this).start();
    }
    
    @Override
    public boolean stop() {
        // Only logs. Nothing in this class halts the worker, and the method always returns false.
        this.logger.debug(RetryingResetScenario.MESSAGES[0]);
        return false;
    }
    /**
     * Index 0 holds the stop log text, 1 the already-running message and 2 the prefix of the start
     * log line.
     */
    private static final String[] MESSAGES;
    
    // Decodes the XOR-encoded message strings.
    static {
        final String[] encoded = { "", "", "" };
        final String[] array = new String[encoded.length];
        // Each character is XORed with one of five keys chosen by its position modulo 5. For
        // example, position 6 gives 6 % 5 = 1 and key 35, and position 10 starts the cycle again
        // with key 110.
        for (int n = 0; n < encoded.length; ++n) {
            final char[] charArray = encoded[n].toCharArray();
            for (int j = 0; j < charArray.length; ++j) {
                final int key;
                switch (j % 5) {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 35;
                        break;
                    case 2:
                        key = 110;
                        break;
                    case 3:
                        key = 61;
                        break;
                    default:
                        key = 30;
                        break;
                }
                charArray[j] ^= key;
            }
            // Interning makes equal texts share one instance.
            array[n] = new String(charArray).intern();
        }
        // Assigned once during class initialisation, before any constructor, start or stop can
        // index it.
        MESSAGES = array;
    }
}
