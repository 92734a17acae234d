/*
 * Runs one test scenario against a base station over a BtsConnection and reports progress codes
 * through a ScenarioCallback. Each constructor builds a text description from its parameters and
 * registers the object as a connection listener. start() runs runScenario on a background Runner,
 * which sends a CreateScenarioMessage and, when the reply is accepted, registers the scenario and
 * blocks on a two-party barrier. stop() sends an InterruptMessage and starts a single MessageLoop
 * that reads status replies until a terminal status, a null reply or the timeout triggers
 * cleanup(). cleanup() releases the waiting Runner through that barrier. The barrier, scenarioId
 * and interruptSent are shared across these threads.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.FileOfferMessage;
import com.nokia.em.bts.coreasset.message.MessageFlags;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage;
import com.nokia.em.bts.coreasset.message.InterruptMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.connection.ConnectionInfoAdapter;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.FailureMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import org.apache.log4j.Logger;

/**
 * Also acts as a connection info listener: setup() adds it to the connection, and release() or
 * cleanup() removes it again.
 */
public class BtsScenario extends ConnectionInfoAdapter implements Scenario, ScenarioControl {
    public static final String paramNameBravo = decode("");
    public static final String paramNameCharlie = decode("");
    public static final String paramNameDelta = decode("");
    public static final String paramNameEcho = decode("");
    public static final String paramNameFoxtrot = decode("");
    public static final String paramNameGolf = decode("");
    public static final long paramNameHotel = 3L;
    public static final String paramNameIndia = decode("");
    public static final String paramNameJuliett = decode("");
    public static final String paramNameKilo = decode("");
    public static final String paramNameLima = decode("");
    public static final String paramNameMike = decode("");
    public static final String paramNameNovember = decode("");
    public static final String paramNameOscar = decode("");
    public static final String paramNamePapa = decode("");
    public static final String paramNameQuebec = decode("");
    public static final String paramNameRomeo = decode("");
    public static final String paramNameSierra = decode("");
    public static final String paramNameTango = decode("");
    public static final String paramNameUniform = decode("");
    public static final String paramNameVictor = decode("");
    public static final String paramNameWhiskey = decode("");
    public static final String paramNameXray = decode("");
    public static final String paramNameYankee = decode("");
    public static final String paramNameZulu = decode("");
    /**
     * Converts timeoutSeconds into the milliseconds passed to TimerService.schedule; for example,
     * 30 seconds gives 30000 ms.
     */
    private static final int MS_PER_SECOND = 1000;
    BtsConnection connection;
    private ScenarioCallback callback;
    private String description;
    private String scenarioName;
    private int targetId;
    private ScenarioRegistry registry;
    /**
     * Stays -1 unless a constructor passes a duration; registerScenario schedules the timer only
     * when this is greater than zero.
     */
    private int timeoutSeconds = -1;
    ActionListener timeoutListener = null;
    /**
     * Guards start() so the scenario can run only once per instance.
     */
    boolean started = false;
    private Logger log;
    /**
     * Sent in both the create and the interrupt message; each NodeType overload of the
     * constructors overwrites this default after delegating.
     */
    private NodeType messageSource = NodeType.BTS;
    /**
     * Assigned by connection.createScenario() in runScenario. It selects which replies
     * receiveFromBTS returns, and it is the key that cleanup deletes and removes from the
     * registry.
     */
    int scenarioId;
    /**
     * While false, processMessages ignores status and failure replies. A FailureMessage clears it,
     * and a later stop() sets it again.
     */
    boolean interruptSent = false;
    /**
     * Has two parties: the Runner waits after registration, and the thread running cleanup() is
     * the second party that releases it.
     */
    private CyclicBarrier barrier;
    private ScenarioTracker tracker;
    /**
     * Ensures repeated stop() calls start at most one MessageLoop.
     */
    protected boolean messageLoopStarted;
    /**
     * Indexed table of log texts and description parameter names. Each constructor reads its own
     * group of indices, so shifting an entry changes the descriptions sent to the station.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Builds a description from mode, targetId and a fixed pair from STRINGS[19] and STRINGS[18].
     * It passes -1 as timeout, so no timer is ever scheduled.
     */
    public BtsScenario(BtsConnection connection, ScenarioCallback callback, String name, int mode, int targetId) {
        setup(connection, callback, name, targetId, -1);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(formatParam(STRINGS[20], Integer.valueOf(mode)));
        stringBuffer.append(formatParam(STRINGS[17], Integer.valueOf(targetId)));
        stringBuffer.append(formatParam(STRINGS[19], STRINGS[18]));
        this.description = stringBuffer.toString();
        this.registry = ScenarioRegistry.getInstance();
    }

    /**
     * Same description as the five-argument form; only the message source differs.
     */
    public BtsScenario(BtsConnection connection, ScenarioCallback callback, String name, int mode, int targetId, NodeType nodeType) {
        this(connection, callback, name, mode, targetId);
        this.messageSource = nodeType;
    }

    /**
     * The duration doubles as the timeout, so a positive duration ends the scenario through
     * onTimeout that many seconds after registration. A null option leaves the flag out of the
     * description.
     */
    public BtsScenario(BtsConnection connection, ScenarioCallback callback, String name, int targetId, int mode, int duration, long size, long interval, Boolean option) {
        setup(connection, callback, name, targetId, duration);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(formatParam(STRINGS[3], Integer.valueOf(targetId)));
        stringBuffer.append(formatParam(STRINGS[6], Integer.valueOf(mode)));
        stringBuffer.append(formatParam(STRINGS[5], Integer.valueOf(duration)));
        stringBuffer.append(formatParam(STRINGS[4], Long.valueOf(size)));
        stringBuffer.append(formatParam(STRINGS[2], Long.valueOf(interval)));
        stringBuffer.append(formatFlag(option));
        this.description = stringBuffer.toString();
        this.registry = ScenarioRegistry.getInstance();
    }

    public BtsScenario(BtsConnection connection, ScenarioCallback callback, String name, int targetId, int mode, int duration, long size, long interval, Boolean option, NodeType nodeType) {
        this(connection, callback, name, targetId, mode, duration, size, interval, option);
        this.messageSource = nodeType;
    }

    /**
     * STRINGS[42] and STRINGS[44] are appended as raw fragments, not through formatParam, so they
     * surround the rate and limit parameters.
     */
    public BtsScenario(BtsConnection connection, ScenarioCallback callback, String name, int targetId, int mode, int duration, long size, long interval, float rate, long limit, Boolean option) {
        setup(connection, callback, name, targetId, duration);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(formatParam(STRINGS[50], Integer.valueOf(targetId)));
        stringBuffer.append(formatParam(STRINGS[49], Integer.valueOf(mode)));
        stringBuffer.append(formatParam(STRINGS[47], Integer.valueOf(duration)));
        stringBuffer.append(formatParam(STRINGS[43], Long.valueOf(size)));
        stringBuffer.append(formatParam(STRINGS[48], Long.valueOf(interval)));
        stringBuffer.append(STRINGS[42]);
        stringBuffer.append(formatParam(STRINGS[45], Float.valueOf(rate)));
        stringBuffer.append(formatParam(STRINGS[46], Long.valueOf(limit)));
        stringBuffer.append(STRINGS[44]);
        stringBuffer.append(formatFlag(option));
        this.description = stringBuffer.toString();
        this.registry = ScenarioRegistry.getInstance();
    }

    public BtsScenario(BtsConnection connection, ScenarioCallback callback, String name, int targetId, int mode, int duration, long size, long interval, float rate, long limit, Boolean option, NodeType nodeType) {
        this(connection, callback, name, targetId, mode, duration, size, interval, rate, limit, option);
        this.messageSource = nodeType;
    }

    /**
     * Unlike the other duration overloads, this one takes the name last and never adds an option
     * flag.
     */
    public BtsScenario(BtsConnection connection, ScenarioCallback callback, int targetId, int mode, int duration, long size, long interval, String name) {
        setup(connection, callback, name, targetId, duration);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(formatParam(STRINGS[52], Integer.valueOf(targetId)));
        stringBuffer.append(formatParam(STRINGS[54], Integer.valueOf(mode)));
        stringBuffer.append(formatParam(STRINGS[51], Integer.valueOf(duration)));
        stringBuffer.append(formatParam(STRINGS[53], Long.valueOf(size)));
        stringBuffer.append(formatParam(STRINGS[55], Long.valueOf(interval)));
        this.description = stringBuffer.toString();
        this.registry = ScenarioRegistry.getInstance();
    }

    public BtsScenario(BtsConnection connection, ScenarioCallback callback, int targetId, int mode, int duration, long size, long interval, String name, NodeType nodeType) {
        this(connection, callback, targetId, mode, duration, size, interval, name);
        this.messageSource = nodeType;
    }

    /**
     * Like the nine-argument form, with an extra limit parameter between interval and the flag.
     */
    public BtsScenario(BtsConnection connection, ScenarioCallback callback, String name, int targetId, int mode, int duration, long size, long interval, long limit, Boolean option) {
        setup(connection, callback, name, targetId, duration);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(formatParam(STRINGS[35], Integer.valueOf(targetId)));
        stringBuffer.append(formatParam(STRINGS[32], Integer.valueOf(mode)));
        stringBuffer.append(formatParam(STRINGS[34], Integer.valueOf(duration)));
        stringBuffer.append(formatParam(STRINGS[36], Long.valueOf(size)));
        stringBuffer.append(formatParam(STRINGS[31], Long.valueOf(interval)));
        stringBuffer.append(formatParam(STRINGS[33], Long.valueOf(limit)));
        stringBuffer.append(formatFlag(option));
        this.description = stringBuffer.toString();
        this.registry = ScenarioRegistry.getInstance();
    }

    public BtsScenario(BtsConnection connection, ScenarioCallback callback, String name, int targetId, int mode, int duration, long size, long interval, long limit, Boolean option, NodeType nodeType) {
        this(connection, callback, name, targetId, mode, duration, size, interval, limit, option);
        this.messageSource = nodeType;
    }

    /**
     * Passes -1 for mode and, through the next overload, for count, so the description holds only
     * targetId and value.
     */
    public BtsScenario(BtsConnection connection, ScenarioCallback callback, String name, int targetId, String value) {
        this(connection, callback, name, targetId, value, -1);
    }

    public BtsScenario(BtsConnection connection, ScenarioCallback callback, String name, int targetId, String value, NodeType nodeType) {
        this(connection, callback, name, targetId, value, -1);
        this.messageSource = nodeType;
    }

    public BtsScenario(BtsConnection connection, ScenarioCallback callback, String name, int targetId, String value, int mode) {
        this(connection, callback, name, targetId, value, mode, -1);
    }

    public BtsScenario(BtsConnection connection, ScenarioCallback callback, String name, int targetId, String value, int mode, NodeType nodeType) {
        this(connection, callback, name, targetId, value, mode, -1);
        this.messageSource = nodeType;
    }

    /**
     * Treats -1 as "absent": mode and count are added only when they differ from -1. For example,
     * mode 2 with count -1 yields targetId, value and mode only. No timeout is set.
     */
    public BtsScenario(BtsConnection connection, ScenarioCallback callback, String name, int targetId, String value, int mode, int count) {
        setup(connection, callback, name, targetId, -1);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(formatParam(STRINGS[39], Integer.valueOf(targetId)));
        stringBuffer.append(formatParam(STRINGS[38], value));
        if (mode != -1) {
            stringBuffer.append(formatParam(STRINGS[40], Integer.valueOf(mode)));
        }
        if (count != -1) {
            stringBuffer.append(formatParam(STRINGS[41], Integer.valueOf(count)));
        }
        this.description = stringBuffer.toString();
        this.registry = ScenarioRegistry.getInstance();
    }

    public BtsScenario(BtsConnection connection, ScenarioCallback callback, String name, int targetId, String value, int mode, int count, NodeType nodeType) {
        this(connection, callback, name, targetId, value, mode, count);
        this.messageSource = nodeType;
    }

    /**
     * Adds count and value after the interval; timeout again equals duration.
     */
    public BtsScenario(BtsConnection connection, ScenarioCallback callback, String name, int targetId, int mode, int duration, long size, long interval, int count, String value, Boolean option) {
        setup(connection, callback, name, targetId, duration);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(formatParam(STRINGS[13], Integer.valueOf(targetId)));
        stringBuffer.append(formatParam(STRINGS[11], Integer.valueOf(mode)));
        stringBuffer.append(formatParam(STRINGS[7], Integer.valueOf(duration)));
        stringBuffer.append(formatParam(STRINGS[8], Long.valueOf(size)));
        stringBuffer.append(formatParam(STRINGS[10], Long.valueOf(interval)));
        stringBuffer.append(formatParam(STRINGS[12], Integer.valueOf(count)));
        stringBuffer.append(formatParam(STRINGS[9], value));
        stringBuffer.append(formatFlag(option));
        this.description = stringBuffer.toString();
        this.registry = ScenarioRegistry.getInstance();
    }

    public BtsScenario(BtsConnection connection, ScenarioCallback callback, String name, int targetId, int mode, int duration, long size, long interval, int count, String value, Boolean option, NodeType nodeType) {
        this(connection, callback, name, targetId, mode, duration, size, interval, count, value, option);
        this.messageSource = nodeType;
    }

    /**
     * The most complete form: limit, count and value follow the interval, and the flag comes last.
     */
    public BtsScenario(BtsConnection connection, ScenarioCallback callback, String name, int targetId, int mode, int duration, long size, long interval, long limit, int count, String value, Boolean option) {
        setup(connection, callback, name, targetId, duration);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(formatParam(STRINGS[30], Integer.valueOf(targetId)));
        stringBuffer.append(formatParam(STRINGS[24], Integer.valueOf(mode)));
        stringBuffer.append(formatParam(STRINGS[25], Integer.valueOf(duration)));
        stringBuffer.append(formatParam(STRINGS[29], Long.valueOf(size)));
        stringBuffer.append(formatParam(STRINGS[28], Long.valueOf(interval)));
        stringBuffer.append(formatParam(STRINGS[23], Long.valueOf(limit)));
        stringBuffer.append(formatParam(STRINGS[27], Integer.valueOf(count)));
        stringBuffer.append(formatParam(STRINGS[26], value));
        stringBuffer.append(formatFlag(option));
        this.description = stringBuffer.toString();
        this.registry = ScenarioRegistry.getInstance();
    }

    public BtsScenario(BtsConnection connection, ScenarioCallback callback, String name, int targetId, int mode, int duration, long size, long interval, long limit, int count, String value, Boolean option, NodeType nodeType) {
        this(connection, callback, name, targetId, mode, duration, size, interval, limit, count, value, option);
        this.messageSource = nodeType;
    }

    /**
     * Places the name before and after the value, framed by STRINGS[22] and STRINGS[21]. The value
     * is turned into text by string concatenation, so a null value appears as "null".
     */
    protected String formatParam(String name, Object value) {
        return STRINGS[22] + name + "" + value + STRINGS[21] + name + "";
    }

    protected String getDescription() {
        return this.description;
    }

    /**
     * Only a non-null flag is formatted; for null the method returns its initial value unchanged,
     * so the description carries no flag.
     */
    protected String formatFlag(Boolean flag) {
        String param = "";
        if (null != flag) {
            param = formatParam(STRINGS[37], flag);
        }
        return param;
    }

    /**
     * Sets started before launching the Runner, so a second call fails even while the first run is
     * still in progress.
     */
    @Override
    public void start() {
        this.log.debug(STRINGS[0]);
        if (this.started) {
            throw new IllegalStateException(STRINGS[1]);
        }
        this.started = true;
        new Runner(this).start();
    }

    /**
     * Runs on the Runner's thread. It returns true only in offline mode, where it reports code 85
     * without touching the connection. Every other path returns false.
     */
    protected Object runScenario() {
        this.log.debug(STRINGS[15]);
        if (CoreAssetUtil.isOffline()) {
            this.log.debug(STRINGS[14]);
            this.callback.report(this.scenarioName, this.targetId, 85);
            return true;
        }
        // Obtains a fresh id first, because the create message and the reply lookup both use it.
        // The reply is awaited for up to 200000 ms.
        this.scenarioId = this.connection.createScenario();
        this.connection.sendToBTS(new CreateScenarioMessage(this.scenarioId, this.scenarioName, this.description, this.messageSource));
        BtsMessage reply = this.connection.receiveFromBTS(this.scenarioId, 200000L);
        if (reply instanceof FileOfferMessage) {
            FileOfferMessage fileOfferMessage = (FileOfferMessage) reply;
            // Any result other than 34 is translated by reportStatus, and the scenario is dropped
            // from the connection.
            if (fileOfferMessage.getResult() != 34) {
                reportStatus(fileOfferMessage.getResult());
                release();
                return false;
            }
            // On success the Runner blocks in awaitBarrier until cleanup() runs on another thread,
            // so the background task stays open for the whole scenario.
            registerScenario();
            awaitBarrier();
        } else if (reply instanceof FailureMessage) {
            this.callback.report(this.scenarioName, this.targetId, 68);
            release();
        } else {
            this.log.error(STRINGS[16]);
            this.callback.reportResult(28);
            release();
        }
        return false;
    }

    /** The scenario was not set up: it leaves the connection. */
    private void release() {
        // Nothing was registered with the tracker, registry or timer yet, so only the
        // connection-side state is undone here.
        this.connection.deleteScenario(this.scenarioId);
        this.connection.removeConnectionInfoListener(this);
    }

    /**
     * Maps a creation result to the code passed, with name and target, to the callback. For
     * example, 58 becomes 10 and 105 becomes 15. Unlisted results become -1.
     */
    private void reportStatus(int status) {
        switch (status) {
            case 42:
                this.callback.report(this.scenarioName, this.targetId, 6);
                break;
            case 58:
                this.callback.report(this.scenarioName, this.targetId, 10);
                break;
            case 59:
                this.callback.report(this.scenarioName, this.targetId, 11);
                break;
            case 60:
                this.callback.report(this.scenarioName, this.targetId, 12);
                break;
            case 61:
                this.callback.report(this.scenarioName, this.targetId, 13);
                break;
            case 62:
                this.callback.report(this.scenarioName, this.targetId, 14);
                break;
            case 105:
                this.callback.report(this.scenarioName, this.targetId, 15);
                break;
            case 106:
                this.callback.report(this.scenarioName, this.targetId, 16);
                break;
            case 107:
                this.callback.report(this.scenarioName, this.targetId, 17);
                break;
            case 108:
                this.callback.report(this.scenarioName, this.targetId, 18);
                break;
            default:
                this.callback.report(this.scenarioName, this.targetId, -1);
                break;
        }
    }

    /**
     * Registration order: tracker, then a success report, then the registry entry, then the
     * optional timer. stop() finds the scenario only after the registry step.
     */
    protected void registerScenario() {
        this.tracker.register(this, this.scenarioId);
        this.callback.report(this.scenarioName, this.targetId, 1);
        this.registry.add(new BtsTestScenario(this.scenarioName, this.scenarioId, true, this.targetId));
        if (this.timeoutSeconds > 0) {
            // The listener was created in setup(); cleanup() cancels the same instance.
            TimerService.getInstance().schedule(this.timeoutListener, this.timeoutSeconds * MS_PER_SECOND);
        }
    }

    /**
     * When the registry holds no entry for this target and name, nothing is sent, yet the method
     * still returns true.
     */
    @Override
    public boolean stop() {
        if (this.registry.find(this.targetId, this.scenarioName) != null) {
            BtsTestScenario entry = this.registry.find(this.targetId, this.scenarioName);
            if (entry == null) {
                return false;
            }
            // Uses the id stored in the registry entry, not the scenarioId field.
            this.connection.sendToBTS(new InterruptMessage(entry.getScenarioId(), this.scenarioName, this.messageSource));
            this.interruptSent = true;
            if (!this.messageLoopStarted) {
                startMessageLoop();
                this.messageLoopStarted = true;
            }
        }
        return true;
    }

    private void startMessageLoop() {
        new MessageLoop(this).start();
    }

    /**
     * Runs on the MessageLoop thread, waiting up to 200000 ms per reply. Replies of other types,
     * and status or failure replies received while interruptSent is false, are skipped and the
     * loop reads again.
     */
    protected void processMessages() {
        while (true) {
            BtsMessage message = this.connection.receiveFromBTS(this.scenarioId, 200000L);
            if (message instanceof MessageFlags && this.interruptSent) {
                int status = ((MessageFlags) message).getStatus();
                // Every status is recorded in the tracker before it is reported; only 34 and 39
                // end the loop.
                this.tracker.record(this.scenarioId, status);
                reportCode(status);
                if (status == 34 || status == 39) {
                    cleanup();
                    return;
                }
                continue;
            }
            // The failure is reported with code 68, but the loop keeps waiting.
            if (message instanceof FailureMessage && this.interruptSent) {
                this.callback.report(this.targetId, 68);
                this.interruptSent = false;
                continue;
            }
            // A null reply is treated as completion: it is reported as code 1 and cleaned up like
            // a terminal status.
            if (message == null) {
                this.callback.report(this.targetId, 1);
                cleanup();
                return;
            }
        }
    }

    /**
     * Uses the callback overload without the scenario name. 34 maps to 1 and 39 to 2; the other
     * listed statuses match reportStatus, and unlisted ones become -1.
     */
    private void reportCode(int status) {
        switch (status) {
            case 34:
                this.callback.report(this.targetId, 1);
                break;
            case 39:
                this.callback.report(this.targetId, 2);
                break;
            case 58:
                this.callback.report(this.targetId, 10);
                break;
            case 59:
                this.callback.report(this.targetId, 11);
                break;
            case 105:
                this.callback.report(this.targetId, 15);
                break;
            case 106:
                this.callback.report(this.targetId, 16);
                break;
            case 107:
                this.callback.report(this.targetId, 17);
                break;
            case 108:
                this.callback.report(this.targetId, 18);
                break;
            default:
                this.callback.report(this.targetId, -1);
                break;
        }
    }

    /**
     * Reverses registration and then takes the second barrier slot, which lets the blocked Runner
     * finish. It is reached from the message loop or the timer, and the caller is held at the
     * barrier until the Runner arrives.
     */
    private void cleanup() {
        this.registry.remove(this.scenarioId);
        this.connection.deleteScenario(this.scenarioId);
        this.connection.removeConnectionInfoListener(this);
        TimerService.getInstance().cancel(this.timeoutListener);
        awaitBarrier();
    }

    /**
     * Converts the barrier's checked exceptions into unchecked IllegalThreadStateException, so
     * callers declare nothing. An interrupt while waiting ends in that exception as well.
     */
    private void awaitBarrier() {
        try {
            this.barrier.await();
        } catch (BrokenBarrierException brokenBarrier) {
            throw new IllegalThreadStateException();
        } catch (InterruptedException interrupted) {
            throw new IllegalThreadStateException();
        }
    }

    /**
     * Called first by every non-delegating constructor. Each instance gets its own barrier and
     * timeout listener, and it is added as a connection listener immediately, before start() is
     * called.
     */
    private void setup(BtsConnection connection, ScenarioCallback callback, String name, int targetId, int timeoutSeconds) {
        this.barrier = new CyclicBarrier(2);
        this.log = Logger.getLogger(getClass());
        this.connection = connection;
        this.callback = callback;
        this.scenarioName = name;
        this.targetId = targetId;
        this.timeoutSeconds = timeoutSeconds;
        connection.addConnectionInfoListener(this);
        this.tracker = ScenarioTracker.instance();
        this.timeoutListener = new TimeoutHandler(this);
    }

    public NodeType getMessageSource() {
        return this.messageSource;
    }

    public void setMessageSource(NodeType nodeType) {
        this.messageSource = nodeType;
    }

    /**
     * Reached through TimeoutHandler when the scheduled timer fires. It reports code 1 and ends
     * the scenario through the same cleanup as a null reply.
     */
    public void onTimeout() {
        this.callback.report(this.targetId, 1);
        cleanup();
    }

    /**
     * Cancelling is the same as stopping; its boolean result is discarded.
     */
    @Override
    public void cancel() {
        stop();
    }

    /**
     * Background task whose result is the Boolean returned by runScenario.
     */
    static class Runner extends BackgroundTask<Object> {
        private final BtsScenario owner;

        Runner(BtsScenario owner) {
            this.owner = owner;
        }

        @Override
        protected Object construct() {
            return this.owner.runScenario();
        }
    }

    /**
     * Background task that only drives processMessages and returns null.
     */
    static class MessageLoop extends BackgroundTask<Object> {
        private final BtsScenario owner;

        MessageLoop(BtsScenario owner) {
            this.owner = owner;
        }

        @Override
        protected Object construct() {
            this.owner.processMessages();
            return null;
        }
    }

    /**
     * Adapts the timer's ActionListener callback to onTimeout; the event itself is ignored.
     */
    static class TimeoutHandler implements ActionListener {
        private final BtsScenario owner;

        TimeoutHandler(BtsScenario owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            this.owner.onTimeout();
        }
    }

    // Stored strings are XOR-masked with a repeating five-value key.
    private static String decode(String masked) {
        // Each character is XORed with the key chosen by its position. The result is interned, so
        // equal texts share one String instance.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ maskKey(index));
        }
        return new String(chars).intern();
    }

    /**
     * Chooses the key by position modulo 5. For example, index 7 gives 7 % 5 = 2, which returns
     * 63.
     */
    private static int maskKey(int index) {
        switch (index % 5) {
            case 0:
                return 123;
            case 1:
                return 33;
            case 2:
                return 63;
            case 3:
                return 37;
            default:
                return 68;
        }
    }
}
