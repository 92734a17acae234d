/*
 * Sends one ConfigureScenarioMessage carrying the updateConfig, overwrite and apply options to a
 * destination node and reports the result through a ScenarioRunnerCallback. start guards with
 * started and hands the runner to a ScenarioRunnerWithOptionsTask. call performs the whole
 * exchange in order: create a scenario, send, wait up to 60000 ms, dispatch on the reply, clear
 * started and delete the scenario. Cleanup therefore happens inside call, not in a separate
 * finished hook, and every path through call resets started.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ConfigureScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;

public class ScenarioRunnerWithOptions implements Scenario {

    private Logger logger = Logger.getLogger(this.getClass());
    private BtsConnection connection;
    private ScenarioRunnerCallback listener;
    private int scenarioId;
    /**
     * updateConfig, overwrite and apply keep their false defaults unless the six-argument
     * constructor sets them.
     */
    private boolean updateConfig;
    private boolean overwrite;
    private boolean apply;
    private BtsMessage.NodeType destination = BtsMessage.NodeType.BTS;
    /**
     * Package-visible so code outside this class can read it; cleared by call when it returns
     * normally.
     */
    boolean started;
    private static final String[] MESSAGES = decode(new String[] { "", "", "", "" },
            new int[] { 65, 28, 3, 78, 92 });

    public ScenarioRunnerWithOptions(BtsConnection connection, ScenarioRunnerCallback listener) {
        this.connection = connection;
        this.listener = listener;
    }

    public ScenarioRunnerWithOptions(BtsConnection connection, ScenarioRunnerCallback listener,
            BtsMessage.NodeType destination) {
        this(connection, listener);
        this.destination = destination;
    }

    /**
     * Creates a runner whose scenario request carries the given options.
     */
    public ScenarioRunnerWithOptions(BtsConnection connection, ScenarioRunnerCallback listener,
            BtsMessage.NodeType destination, boolean updateConfig, boolean overwrite, boolean apply) {
        this(connection, listener, destination);
        this.updateConfig = updateConfig;
        this.overwrite = overwrite;
        this.apply = apply;
    }

    @Override
    public void start() {
        if (started) {
            // Thrown while an earlier request has not yet cleared started.
            throw new IllegalStateException(MESSAGES[3]);
        }
        started = true;
        new ScenarioRunnerWithOptionsTask(this).start();
    }

    @Override
    public boolean stop() {
        return true;
    }

    /**
     * Returns true on every path. Callbacks go to onSuccess or onError, so exactly one listener
     * call is made per invocation when nothing throws.
     */
    protected Object call() {
        if (CoreAssetUtil.isOffline()) {
            logger.debug(MESSAGES[0]);
            listener.onError(85);
            // The offline branch returns before any scenario is created, so it clears started here
            // and has nothing to delete.
            started = false;
            return true;
        }
        scenarioId = connection.createScenario();
        ConfigureScenarioMessage request = new ConfigureScenarioMessage(scenarioId, destination, updateConfig,
                overwrite, apply);
        connection.sendToBTS(request);
        // Waits at most 60000 ms, which is one minute, for the reply to this scenario id.
        BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);

        if (response instanceof ErrorMessage) {
            ErrorMessage error = (ErrorMessage) response;
            // An ErrorMessage carries both outcomes: isSuccess gives onSuccess, otherwise its
            // code, for example 12, becomes onError(12).
            if (error.isSuccess()) {
                listener.onSuccess();
            } else {
                listener.onError(error.getErrorCode());
            }
        } else if (response instanceof ErrorMessage2) {
            // An ErrorMessage2 reply becomes onError(68), with no log line.
            listener.onError(68);
        } else if (response != null) {
            logger.error(MESSAGES[2]);
            listener.onError(28);
        } else {
            logger.error(MESSAGES[1]);
            listener.onError(87);
        }
        // Runs after every reply branch, so the runner can be started again and the scenario
        // created above is deleted.
        started = false;
        connection.deleteScenario(scenarioId);
        return true;
    }

    /** Decodes strings stored XOR-masked with the given key. */
    private static String[] decode(String[] encoded, int[] key) {
        String[] decoded = new String[encoded.length];
        // Each string is unmasked on its own, with the key index restarting at 0, so for a
        // five-element key character 6 uses key[1].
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
