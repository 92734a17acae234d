/*
 * Sends a GPS reset at a given level to the BTS and reports the result to a GpsManagementListener.
 * start marks the instance as used and hands it to a ResetRunner. execute opens a scenario, sends
 * a ResetMessage and waits up to 60000 ms for the reply with that id. It then calls onSuccess or
 * resetFailed with a BTS or listener code. stop interrupts the open scenario. The public static
 * toggled flag links this class with GpsManagementScenario and CoreAssetUtil.flag.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ResetMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

import org.apache.log4j.Logger;

public class GpsResetScenario
implements Scenario {
    BtsConnection connection;
    private GpsManagementListener listener;
    boolean started;
    int scenarioId;
    private Logger logger = Logger.getLogger(this.getClass());
    private boolean interrupted;
    private int level;
    /**
     * Shared by all instances of both scenario classes: a constructor here inverts it while
     * CoreAssetUtil.flag is true, and each execute reads it to decide whether a matched branch
     * returns.
     */
    public static boolean toggled;
    private static final String[] strings;

    static {
        String[] stringArray = new String[7];
        stringArray[0] = GpsResetScenario.decode("");
        stringArray[1] = GpsResetScenario.decode("");
        stringArray[2] = GpsResetScenario.decode("");
        stringArray[3] = GpsResetScenario.decode("");
        stringArray[4] = GpsResetScenario.decode("");
        stringArray[5] = GpsResetScenario.decode("");
        stringArray[6] = GpsResetScenario.decode("");
        strings = stringArray;
    }

    /**
     * Example: with CoreAssetUtil.flag true and toggled false, flag captures false and toggled
     * becomes true; with CoreAssetUtil.flag false, toggled is left unchanged.
     */
    public GpsResetScenario(BtsConnection btsConnection, GpsManagementListener gpsManagementListener, int level) {
        boolean flag = toggled;
        this.connection = btsConnection;
        this.listener = gpsManagementListener;
        this.level = level;
        this.started = false;
        if (CoreAssetUtil.flag) {
            toggled = !flag;
        }
    }

    @Override
    public void start() {
        // A second start throws even after the first run has ended, because started never goes
        // back to false.
        if (this.started) {
            throw new IllegalStateException(strings[0]);
        }
        this.started = true;
        this.interrupted = false;
        new ResetRunner(this).start();
    }

    protected Object execute() {
        // Read once so that every exit below uses the value that held when the run began.
        boolean flag = toggled;
        // Offline mode sends nothing and reports NOT_ALLOWED_85 to the listener.
        if (CoreAssetUtil.isOffline()) {
            this.logger.debug(strings[6]);
            this.listener.resetFailed(GpsManagementListener.NOT_ALLOWED_85);
            return null;
        }
        this.scenarioId = this.connection.createScenario();
        ResetMessage resetMessage = new ResetMessage(this.scenarioId, this.level);
        this.connection.sendToBTS(resetMessage);
        // The reply is matched by the scenario id created just above, so the id must exist before
        // the message is built and sent.
        BtsMessage btsMessage = this.connection.receiveFromBTS(this.scenarioId, 60000L);
        // Success and failure both arrive as ErrorMessage: isSuccess leads to onSuccess, otherwise
        // resetFailed gets the code the BTS sent.
        if (btsMessage instanceof ErrorMessage) {
            ErrorMessage errorMessage = (ErrorMessage)btsMessage;
            if (errorMessage.isSuccess()) {
                this.logger.debug(strings[2]);
                this.listener.onSuccess();
                if (!flag) return null;
            }
            int errorCode = errorMessage.getErrorCode();
            this.logger.debug(strings[3] + errorCode);
            this.listener.resetFailed(errorCode);
            if (!flag) return null;
        }
        // No reply within the wait: if stop set interrupted, it is only logged; otherwise
        // TIMEOUT_87 is reported.
        if (btsMessage == null) {
            if (this.interrupted) {
                this.logger.debug(strings[1]);
                if (!flag) return null;
            }
            this.logger.debug(strings[4]);
            this.listener.resetFailed(GpsManagementListener.TIMEOUT_87);
            if (!flag) return null;
        }
        // Any other reply type is reported as FAILURE_28.
        this.logger.error(strings[5]);
        this.listener.resetFailed(GpsManagementListener.FAILURE_28);
        return null;
    }

    @Override
    public boolean stop() {
        if (this.started) {
            this.interrupted = true;
            this.connection.interruptScenario(this.scenarioId);
        }
        return true;
    }

    // Strings are stored XOR-obfuscated with a five-value rolling key.
    private static String decode(String encoded) {
        // The key cycles over five values by index: for example, index 3 gives key 56 and index 9
        // gives 9 % 5 = 4, so key 70.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
