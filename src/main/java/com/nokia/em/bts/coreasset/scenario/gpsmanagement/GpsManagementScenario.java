/*
 * Asks the BTS to start GPS management with a given level and enabled setting, then reports the
 * outcome through a ScenarioCallback. start marks the instance as used and hands it to a
 * ScenarioRunner. execute opens a scenario on the connection, sends a StartGpsMessage and waits
 * for the reply tagged with that scenario id. It then maps the reply to operationSucceeded or to
 * operationFailed with a code. stop shares the volatile interrupted and scenarioId fields with the
 * run, and construction may invert CoreAssetUtil.flag depending on GpsResetScenario.toggled.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.StartGpsMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;

import org.apache.log4j.Logger;

public class GpsManagementScenario
implements Scenario {
    BtsConnection connection;
    private ScenarioCallback callback;
    boolean started;
    /**
     * Written by execute and read by stop, which can run while execute is blocked waiting for the
     * reply.
     */
    volatile int scenarioId;
    private Logger logger = Logger.getLogger(this.getClass());
    private boolean enabled;
    private volatile boolean interrupted;
    private int level;
    private static final int RESPONSE_TIMEOUT_MS = 60000;
    /**
     * Defaults to BTS; only the five-argument constructor replaces it, and it is copied into every
     * StartGpsMessage.
     */
    private BtsMessage.NodeType messageType = BtsMessage.NodeType.BTS;
    private static final String[] strings;

    static {
        // Slot 7 is the message of the exception for a repeated start; the other slots are debug
        // or error log texts used in execute.
        String[] stringArray = new String[8];
        stringArray[0] = GpsManagementScenario.decode("");
        stringArray[1] = GpsManagementScenario.decode("");
        stringArray[2] = GpsManagementScenario.decode("");
        stringArray[3] = GpsManagementScenario.decode("");
        stringArray[4] = GpsManagementScenario.decode("");
        stringArray[5] = GpsManagementScenario.decode("");
        stringArray[6] = GpsManagementScenario.decode("");
        stringArray[7] = GpsManagementScenario.decode("");
        strings = stringArray;
    }

    /**
     * If GpsResetScenario.toggled is true, each construction inverts CoreAssetUtil.flag, so two
     * such constructions leave it as it was.
     */
    public GpsManagementScenario(BtsConnection btsConnection, ScenarioCallback scenarioCallback, int level, boolean enabled) {
        boolean flag = GpsResetScenario.toggled;
        this.connection = btsConnection;
        this.callback = scenarioCallback;
        this.level = level;
        this.enabled = enabled;
        this.started = false;
        if (flag) {
            CoreAssetUtil.flag = !CoreAssetUtil.flag;
        }
    }

    public GpsManagementScenario(BtsConnection btsConnection, ScenarioCallback scenarioCallback, int level, boolean enabled, BtsMessage.NodeType nodeType) {
        this(btsConnection, scenarioCallback, level, enabled);
        this.messageType = nodeType;
    }

    @Override
    public void start() {
        // started is never reset, so an instance runs at most once; a second start throws even
        // after the first run has finished.
        if (this.started) {
            throw new IllegalStateException(strings[7]);
        }
        this.started = true;
        this.interrupted = false;
        new ScenarioRunner(this).start();
    }

    protected Object execute() {
        // The shared flag is read once, so the branch exits below use the value that held when the
        // run began.
        boolean flag = GpsResetScenario.toggled;
        // When the connection is offline, nothing is sent and the failure is reported with code
        // 85, the same value as NOT_ALLOWED_85 in GpsManagementListener.
        if (CoreAssetUtil.isOffline()) {
            this.logger.debug(strings[4]);
            this.callback.operationFailed(85);
            return null;
        }
        this.scenarioId = this.connection.createScenario();
        if (this.interrupted) { // stopped before the scenario id existed
            this.connection.interruptScenario(this.scenarioId);
        }
        StartGpsMessage startGpsMessage = new StartGpsMessage(this.scenarioId, this.level, this.enabled, this.messageType);
        this.connection.sendToBTS(startGpsMessage);
        // Waits up to 60000 ms for a reply carrying this scenario id; a null result is handled
        // below as no reply.
        BtsMessage btsMessage = this.connection.receiveFromBTS(this.scenarioId, RESPONSE_TIMEOUT_MS);
        // A single ErrorMessage type carries both results: if isSuccess, the run reports
        // operationSucceeded(true, false), otherwise it reports the code the BTS sent.
        if (btsMessage instanceof ErrorMessage) {
            ErrorMessage errorMessage = (ErrorMessage)btsMessage;
            if (errorMessage.isSuccess()) {
                this.logger.debug(strings[6]);
                this.callback.operationSucceeded(true, false);
                // When toggled is false, each matched branch returns right after its callback.
                if (!flag) return null;
            }
            int errorCode = errorMessage.getErrorCode();
            this.logger.debug(strings[2] + errorCode);
            this.callback.operationFailed(errorCode);
            if (!flag) return null;
        }
        // This second error type carries no code that is read here, so it is always reported as
        // 68.
        if (btsMessage instanceof ErrorMessage2) {
            this.logger.debug(strings[1]);
            this.callback.operationFailed(68);
            if (!flag) return null;
        }
        if (btsMessage == null) {
            // A null reply after stop means the run was interrupted, so it is only logged;
            // otherwise it is reported as timeout code 87.
            if (this.interrupted) {
                this.logger.debug(strings[5]);
                if (!flag) return null;
            }
            this.logger.debug(strings[0]);
            this.callback.operationFailed(87);
            if (!flag) return null;
        }
        // Reached for any other reply type, which is reported as failure code 28.
        this.logger.error(strings[3]);
        this.callback.operationFailed(28);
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
        // The key depends on the position of each char: for example, index 7 gives 7 % 5 = 2 and
        // so key 48. The result is interned, so equal texts share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
