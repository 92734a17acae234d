/*
 * Runs a data-monitoring scenario over a BTS connection and reports its progress through a
 * DataMonitorListener. start() rejects a second start while running, reports failure when offline,
 * and otherwise hands the work to a background StartTask. setup creates the scenario, subscribes
 * for notifications and waits up to 60 seconds for the start reply; while subscribed, each
 * ScenarioNotification is wrapped in a MonitorDataNode and passed to the listener. stop() hands
 * off to a StopTask, while stopScenario sends the run message and, on a successful reply, aborts,
 * unsubscribes and deletes the scenario. The running flag is read and written only through
 * synchronized accessors.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.RunScenarioMessage;
import com.nokia.em.bts.coreasset.message.ScenarioNotification;
import com.nokia.em.bts.coreasset.message.StartScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.connection.BtsNotificationListener;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Scenario class for SFP data monitoring.
 * The listener is used to propagate back the asynchronous events
 * or data from the started scenario
 */
public class SfpDataMonitorScenario implements Scenario, BtsNotificationListener {

    /**
     * The scenario starts out not running, and messageSource keeps its BTS default unless the
     * second constructor sets it.
     */
    public SfpDataMonitorScenario(BtsConnection connection,
            DataMonitorListener listener) {
        this.connection = connection;
        this.listener = listener;
        logger = Logger.getLogger(getClass()); 
        running = false;
    }

    public SfpDataMonitorScenario(BtsConnection connection,
            DataMonitorListener listener, BtsMessage.NodeType messageSource) {
        this(connection, listener);
        this.messageSource = messageSource;
    }

    @Override
    public void start() {

        // The flag is cleared only by the failure paths of awaitStart and by a successful reply in
        // stopScenario.
        if (isRunning()) {
            throw new IllegalStateException(get(1));
        }

        // When offline, STATUS_FAILED is reported on the calling thread and running stays false,
        // so start may be called again later.
        if (CoreAssetUtil.isOffline()) {
            logger.debug(get(0));
            listener.notifyStarted(DataMonitorListener.STATUS_FAILED);
            return;
        }

        // The flag is set before the background task starts, so a later start() call sees the
        // scenario as running.
        setRunning(true);
        BackgroundTask scenarioWork = new StartTask(this);
        scenarioWork.start();
    }

    final void stopScenario() {
        // Any earlier reply stored for this scenario id is discarded first, so the receive below
        // waits for the answer to this request.
        connection.clearPreviousResponse(scenarioId);
        connection.sendToBTS(new RunScenarioMessage(scenarioId, messageSource));

        // Waits up to 60000 ms. A successful ErrorMessage means the scenario stopped, so the
        // listener gets onAbort and the subscription and scenario are released. A failing
        // ErrorMessage reports its error code, ErrorMessage2 reports STATUS_COMPLETE, and any
        // other response, including null, reports STATUS_STARTED; all of these leave the scenario
        // running.
        BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);

        if (response instanceof ErrorMessage) {
            ErrorMessage error = (ErrorMessage) response;
            if (!error.isSuccess()) {
                listener.notifyStopped(error.getErrorCode());
            } else {
                listener.onAbort();
                setRunning(false);
                connection.unsubscribeNotification(this);
                connection.deleteScenario(scenarioId);
            }
        } else if (response instanceof ErrorMessage2) {
            listener.notifyStopped(DataMonitorListener.STATUS_COMPLETE);
        } else {
            listener.notifyStopped(DataMonitorListener.STATUS_STARTED);
        }
    }

    @Override
    public boolean stop() {
        // Returns true at once; the outcome arrives later through the listener.
        new StopTask(this).start();
        return true;
    }

    /**
     * Invoked for notifications while this object is subscribed; message types other than
     * ScenarioNotification are ignored.
     */
    public void btsNotificationReceived(BtsMessage notification) {

        // Look for the scenario notification
        if (notification instanceof ScenarioNotification) {
            ScenarioNotification scenarioNotification = (ScenarioNotification) notification;

            // Get the data node from the ScenarioNotification message
            Node node = scenarioNotification.getDataNode();

            // Instantiate the data node object
            MonitorDataNode monitorData = new MonitorDataNode(node);

            listener.notifyDataReceived(monitorData);
        }

    }

    public void unsubscribe() {
        connection.unsubscribeNotification(this);
    }

    protected void setup() {
        scenarioId = connection.createScenario();
        // Subscribing before awaitStart sends the start request means notifications arriving with
        // or right after the reply reach btsNotificationReceived.
        connection.subscribeNotification(this);
        awaitStart();
    }

    private void awaitStart() {
        StartScenarioMessage startRequest = new StartScenarioMessage(
                scenarioId, messageSource);
        connection.sendToBTS(startRequest);

        // On a successful ErrorMessage only onComplete is called and the subscription stays open
        // for data. Every other outcome calls notifyStarted with a status, unsubscribes, deletes
        // the scenario and clears the running flag. For example, ErrorMessage2 gives
        // STATUS_COMPLETE (68), a failing ErrorMessage gives its own error code, and any other
        // reply or null gives STATUS_STARTED (28).
        BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
        if (response instanceof ErrorMessage2) {
            listener.notifyStarted(DataMonitorListener.STATUS_COMPLETE);
            connection.unsubscribeNotification(this);
            connection.deleteScenario(scenarioId);
            setRunning(false);
        } else if (response instanceof ErrorMessage) {
            ErrorMessage error = (ErrorMessage) response;
            if (error.isSuccess()) {
                listener.onComplete();
            } else {
                listener.notifyStarted(error.getErrorCode());
                connection.unsubscribeNotification(this);
                connection.deleteScenario(scenarioId);
                setRunning(false);
            }
        } else if (response != null) {
            listener.notifyStarted(DataMonitorListener.STATUS_STARTED);
            connection.unsubscribeNotification(this);
            connection.deleteScenario(scenarioId);
            setRunning(false);
        } else {
            listener.notifyStarted(DataMonitorListener.STATUS_STARTED);
            connection.unsubscribeNotification(this);
            connection.deleteScenario(scenarioId);
            setRunning(false);
        }

    }

    /**
     * Synchronized so the flag written from setup and stopScenario is seen by the thread that
     * calls start().
     */
    private synchronized void setRunning(boolean running) {
        this.running = running;
    }

    private synchronized boolean isRunning() {
        return running;
    }
    private BtsConnection connection;
    private DataMonitorListener listener;
    private Logger logger;
    private BtsMessage.NodeType messageSource = BtsMessage.NodeType.BTS;
    private int scenarioId;
    private boolean running;
    public static boolean debugMode;

    // Encoded message texts, decoded by get(int)
    private static final String[] messageTexts = { "", "" };

    /**
     * Works like the tag table's get: each character is XOR-ed with a key chosen by its position
     * modulo 5 and the result is interned. Only indexes 0 and 1 exist.
     */
    static String get(int i) {
        final char[] charArray = messageTexts[i].toCharArray();

        for (int j = 0; j < messageTexts[i].length(); j++) {
            charArray[j] = (char) (charArray[j] ^ (j % 5 == 0 ? 92
                    : j % 5 == 1 ? 1 : j % 5 == 2 ? 8 : j % 5 == 3 ? 6 : 96));
        }

        return (new String(charArray)).intern();
    }
}
