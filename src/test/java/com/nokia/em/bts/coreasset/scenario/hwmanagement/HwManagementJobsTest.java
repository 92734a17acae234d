package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ActivateMessage;
import com.nokia.em.bts.coreasset.message.ChangeRequestMessage;
import com.nokia.em.bts.coreasset.message.ConfigureScenarioMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetCommand;
import com.nokia.em.bts.coreasset.message.CoreAssetModeMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetRequest;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage2;
import com.nokia.em.bts.coreasset.message.DeactivateMessage;
import com.nokia.em.bts.coreasset.message.HwItemListMessage;
import com.nokia.em.bts.coreasset.message.HwManagementMessage;
import com.nokia.em.bts.coreasset.message.QueryScenarioMessage;
import com.nokia.em.bts.coreasset.message.ResultCodeAckMessage;
import com.nokia.em.bts.coreasset.message.ResultCodeMessage;
import com.nokia.em.bts.coreasset.message.ScenarioFlagMessage;
import com.nokia.em.bts.coreasset.message.ScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ScenarioControl.Direction;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ScenarioControl.EnableState;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.CreateScenarioRequest;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.message.ResultMessage;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Each job of the package, with the test playing the BTS on the in-memory connection. */
class HwManagementJobsTest {

    /**
     * Filled by the connection override on every deleteScenario call, so a test can wait for the
     * id of a scenario that removed itself.
     */
    private final BlockingQueue<Integer> deleted = new LinkedBlockingQueue<>();

    private final BtsConnection connection = new BtsConnection() {
        @Override
        public void deleteScenario(int scenarioId) {
            // The connection's own removal runs first, and the id is queued only after it.
            super.deleteScenario(scenarioId);
            deleted.add(scenarioId);
        }
    };

    /**
     * The default factory's messages carry the BTS node. The trs factory's messages carry TRS,
     * which sentBy checks for each job.
     */
    private final ScenarioFactory factory = new ScenarioFactory(connection);

    private final ScenarioFactory trs = new ScenarioFactory(connection, NodeType.TRS);

    private final Recorder callback = new Recorder();

    /** Starts the scenario and returns what it sent, checking its class and node. */
    private BtsMessage sentBy(Scenario scenario, Class<?> type, NodeType node) throws InterruptedException {
        // Start before reading, because the message exists only once the scenario runs. A null
        // from nextSent fails the instance check.
        scenario.start();
        BtsMessage sent = connection.nextSent(5000);
        assertInstanceOf(type, sent);
        assertEquals(node, sent.getNodeType());
        return sent;
    }

    /**
     * An accepting ErrorMessage with code 0, addressed by the sent message's scenario id.
     */
    private void ok(BtsMessage sent) {
        connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), true, 0));
    }

    /**
     * A refusing ErrorMessage carrying the given code.
     */
    private void fail(BtsMessage sent, int code) {
        connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), false, code));
    }

    @Test
    void hwManagementRequestByUnitDeviceOrAddressAndNoAnswer() throws Exception {
        ok(sentBy(trs.createHwManagement(callback, 3, "dev"), CoreAssetRequest.class,
                NodeType.TRS));
        assertEquals("onSuccess", callback.next());
        // For this job a refusal with 41 arrives as onResult(41) and not through onError.
        fail(sentBy(factory.createHwManagementWithSource(callback, "10.0.0.1"), CoreAssetRequest.class,
                NodeType.BTS), 41);
        assertEquals("onResult 41", callback.next());
        BtsMessage sent = sentBy(factory.createHwManagement(callback, 3), CoreAssetRequest.class,
                NodeType.BTS);
        // ErrorMessage2 carries no code, and the job reports 68 for it.
        connection.reply(sent.getScenarioId(), new ErrorMessage2(sent.getScenarioId()));
        assertEquals("onResult 68", callback.next());
        // No answer is reported as 87.
        connection.noAnswer(sentBy(factory.createHwManagement(callback, 3), CoreAssetRequest.class,
                NodeType.BTS).getScenarioId());
        assertEquals("onResult 87", callback.next());
    }

    @Test
    void hwCommandReportsSuccessErrorAndNoAnswer() throws Exception {
        // The command job reports a refusal and no answer through onError.
        ok(sentBy(factory.createHwState(callback, new HwCommand()), CoreAssetCommand.class,
                NodeType.BTS));
        assertEquals("onSuccess", callback.next());
        fail(sentBy(factory.createHwState(callback, new HwCommand()), CoreAssetCommand.class,
                NodeType.BTS), 42);
        assertEquals("onError 42", callback.next());
        connection.noAnswer(sentBy(factory.createHwState(callback, new HwCommand()), CoreAssetCommand.class,
                NodeType.BTS).getScenarioId());
        assertEquals("onError 87", callback.next());
    }

    @Test
    void hwOperationReportsSuccessAndNoAnswer() throws Exception {
        // An empty anonymous Type is enough, because only the message class, node and reports are
        // checked.
        HwOperation.Type type = new HwOperation.Type() {
        };
        ok(sentBy(trs.createHwScenario(callback, type), ScenarioMessage.class, NodeType.TRS));
        assertEquals("onSuccess", callback.next());
        BtsMessage sent = sentBy(factory.createHwScenario(callback, type), ScenarioMessage.class,
                NodeType.BTS);
        connection.noAnswer(sent.getScenarioId());
        assertEquals("onError 87", callback.next());
    }

    @Test
    void btsFlagReportsSuccess() throws Exception {
        ok(sentBy(factory.createHwBtsScenario(callback, true), ScenarioFlagMessage.class, NodeType.BTS));
        assertEquals("onSuccess", callback.next());
    }

    @Test
    void deviceChannelIsActivatedOrDeactivatedByDirection() throws Exception {
        // INPUT with ON_ENABLE sends an ActivateMessage. A ResultCodeMessage answer gives
        // reportCompleted, which has no parameter, so code 34 is not passed on.
        BtsMessage sent = sentBy(factory.createBtsStateScenario(callback, Direction.INPUT, 2, 1, EnableState.ON_ENABLE),
                ActivateMessage.class, NodeType.BTS);
        connection.reply(sent.getScenarioId(), new ResultCodeMessage(sent.getScenarioId(), 34));
        assertEquals("reportCompleted", callback.next());
        // OUTPUT with OFF_DISABLE sends a DeactivateMessage. A ResultCodeAckMessage answer passes
        // its code, 29, to reportStatus.
        sent = sentBy(factory.createBtsStateScenario(callback, Direction.OUTPUT, 2, 1, EnableState.OFF_DISABLE),
                DeactivateMessage.class, NodeType.BTS);
        connection.reply(sent.getScenarioId(), new ResultCodeAckMessage(sent.getScenarioId(), 29));
        assertEquals("reportStatus 29", callback.next());
    }

    @Test
    void createScenarioReportsSuccessAndFailure() throws Exception {
        // The boolean flag does not change the message class. Acceptance and refusal map to
        // scenarioSuccessful and scenarioFailed(code).
        ok(sentBy(factory.createScenarioRunner(callback, true, "ident"), CreateScenarioMessage2.class,
                NodeType.BTS));
        assertEquals("scenarioSuccessful", callback.next());
        fail(sentBy(factory.createScenarioRunner(callback, false, "ident"), CreateScenarioMessage2.class,
                NodeType.BTS), 43);
        assertEquals("scenarioFailed 43", callback.next());
    }

    @Test
    void configureScenarioWithOptionsReportsSuccessAndNoAnswer() throws Exception {
        // Reports through onSuccess and onError like the command job, including 87 for no answer.
        ok(sentBy(factory.createScenarioRunnerWithFlags(callback, true, false, true),
                ConfigureScenarioMessage.class, NodeType.BTS));
        assertEquals("onSuccess", callback.next());
        connection.noAnswer(sentBy(factory.createScenarioRunnerWithFlags(callback, true, false, true),
                ConfigureScenarioMessage.class, NodeType.BTS).getScenarioId());
        assertEquals("onError 87", callback.next());
    }

    @Test
    void modeChangeSucceedsOnlyOnStatus36() throws Exception {
        BtsMessage sent = sentBy(factory.createChangeRunner(callback), ChangeRequestMessage.class,
                NodeType.BTS);
        // Status 36 in a CoreAssetModeMessage gives changeSuccessful. Another status, here 37, is
        // passed to changeFailed.
        connection.reply(sent.getScenarioId(), new CoreAssetModeMessage(sent.getScenarioId(), 36));
        assertEquals("changeSuccessful", callback.next());
        sent = sentBy(factory.createChangeRunner(callback), ChangeRequestMessage.class, NodeType.BTS);
        connection.reply(sent.getScenarioId(), new CoreAssetModeMessage(sent.getScenarioId(), 37));
        assertEquals("changeFailed 37", callback.next());
    }

    @Test
    void statusQueryReportsTheCommandOr68() throws Exception {
        HwCommand command = new HwCommand();
        BtsMessage sent = sentBy(factory.createStatusQuery(callback), QueryScenarioMessage.class, NodeType.BTS);
        connection.reply(sent.getScenarioId(), new HwManagementMessage(sent.getScenarioId(), command));
        // assertSame: the very command object carried by the HwManagementMessage reaches
        // reportResult.
        assertSame(command, callback.next());
        sent = sentBy(factory.createStatusQuery(callback), QueryScenarioMessage.class, NodeType.BTS);
        // ErrorMessage2 is reported as status 68 through reportStatus.
        connection.reply(sent.getScenarioId(), new ErrorMessage2(sent.getScenarioId()));
        assertEquals("reportStatus 68", callback.next());
    }

    @Test
    void trsScenarioReportsEachResultUntilTheFinalOneOnItsNodeAndRunsAgain() throws Exception {
        Scenario scenario = factory.createTrsScenario(callback, "10.0.0.2");
        BtsMessage sent = sentBy(scenario, CreateScenarioRequest.class, NodeType.BTS);
        // Two results share the scenario id, and the second one is flagged as final.
        ResultMessage first = new ResultMessage(sent.getScenarioId(), 1, false);
        ResultMessage last = new ResultMessage(sent.getScenarioId(), 2, true);
        connection.reply(sent.getScenarioId(), first);
        connection.reply(sent.getScenarioId(), last);
        // Sent after the final result. It must not reach the callback, which the null 200 ms poll
        // below confirms.
        connection.reply(sent.getScenarioId(), new ErrorMessage2(sent.getScenarioId()));
        assertSame(first, callback.next());
        assertSame(last, callback.next());
        // The final result makes the scenario delete itself on the connection under the id it sent
        // with.
        assertEquals(sent.getScenarioId(), deleted.poll(5, TimeUnit.SECONDS));
        assertNull(callback.calls.poll(200, TimeUnit.MILLISECONDS));
        // The same scenario object can be started again and sends a fresh CreateScenarioRequest.
        sentBy(scenario, CreateScenarioRequest.class, NodeType.BTS);
    }

    @Test
    void hwQueryReportsTheAnswerToTheQuery() throws Exception {
        HwQuery.Type type = new HwQuery.Type() {
        };
        // A refused query on TRS reports its code through onResult.
        fail(sentBy(trs.createHwQueryScenario(callback, 3, "dev", type), CoreAssetRequest.class,
                NodeType.TRS), 44);
        assertEquals("onResult 44", callback.next());
    }

    @Test
    void hwItemTakesTheEntryAtItsIndex() throws Exception {
        // The item starts at id 0 and value 0. Index 1 selects the second entry of the reply.
        HwItem item = new HwItem(0, 0f);
        BtsMessage sent = sentBy(factory.createHwItemScenario(item, 1), HwItemListMessage.class,
                NodeType.BTS);
        connection.reply(sent.getScenarioId(), new HwItemListMessage(sent.getScenarioId(),
                List.of(new HwItem(7, 1.5f), new HwItem(9, 2.5f))));
        // The item is filled on the scenario's thread and no callback signals it. The test
        // therefore polls the id every 10 ms for up to five seconds.
        long deadline = System.currentTimeMillis() + 5000;
        while (item.getId() != 9 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(9, item.getId());
        assertEquals(2.5f, item.getValue());
    }

    @Test
    void hwItemOfflineSendsNothingAndKeepsTheItem() throws Exception {
        HwItem item = new HwItem(7, 1.5f);
        // Offline is global state, and the finally block restores it for other tests.
        CoreAssetUtil.setOffline(true);
        try {
            factory.createHwItemScenario(item, 1).start();
            // Nothing may be sent within 200 ms.
            assertNull(connection.nextSent(200));
        } finally {
            CoreAssetUtil.setOffline(false);
        }
        // The item keeps its values, since no reply was ever requested.
        assertEquals(7, item.getId());
        assertEquals(1.5f, item.getValue());
    }

    /** Plays every callback of the package; records each call (reportResult records its argument). */
    static class Recorder implements ResultHandler, ResponseHandler, HwOperation, HwDevice, ScenarioControl,
            ScenarioResultHandler, ScenarioRunnerCallback, ChangeResultHandler, StatusQueryCallback, TrsListener, HwQuery {

        /**
         * The queue holds Object because reportResult queues the command or message itself, and
         * the tests compare these by identity.
         */
        final BlockingQueue<Object> calls = new LinkedBlockingQueue<>();

        /**
         * Returns null after five seconds without a call, which fails the calling assertion.
         */
        Object next() throws InterruptedException {
            return calls.poll(5, TimeUnit.SECONDS);
        }

        public void onSuccess() {
            calls.add("onSuccess");
        }

        public void onResult(int resultCode) {
            calls.add("onResult " + resultCode);
        }

        /**
         * Used by the command, operation and configure jobs. The request and query jobs use
         * onResult instead.
         */
        public void onError(int errorCode) {
            calls.add("onError " + errorCode);
        }

        public void reportCompleted() {
            calls.add("reportCompleted");
        }

        public void reportStatus(int status) {
            calls.add("reportStatus " + status);
        }

        public void scenarioSuccessful() {
            calls.add("scenarioSuccessful");
        }

        public void scenarioFailed(int errorCode) {
            calls.add("scenarioFailed " + errorCode);
        }

        public void changeSuccessful() {
            calls.add("changeSuccessful");
        }

        public void changeFailed(int errorCode) {
            calls.add("changeFailed " + errorCode);
        }

        /**
         * Two overloads: a status query's command and each ResultMessage of a TRS scenario are
         * queued unchanged for assertSame.
         */
        public void reportResult(HwCommand result) {
            calls.add(result);
        }

        public void reportResult(ResultMessage result) {
            calls.add(result);
        }
    }
}
