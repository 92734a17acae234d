/*
 * Drives the BTS test scenarios from ScenarioFactory against a BtsConnection that the test answers
 * by hand. Each step takes the next message a scenario sent, checks its type, and then either
 * feeds back a reply or marks the message unanswered. The host callbacks (BtsTestDefinition,
 * BtsTest, BtsTestSpec) are dynamic proxies from the nested Recorder, so every callback becomes a
 * string in one queue that the test reads in order. Messages and callbacks are consumed strictly
 * in sequence, so each assertion depends on the scenario sending and calling back in exactly the
 * order the test expects.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.CompleteMessage;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage;
import com.nokia.em.bts.coreasset.message.FileOfferMessage;
import com.nokia.em.bts.coreasset.message.ResetRequest;
import com.nokia.em.bts.coreasset.message.ResetRequestMessage;
import com.nokia.em.bts.coreasset.message.ResetStatusResponse;
import com.nokia.em.bts.coreasset.message.ScenarioEntry;
import com.nokia.em.bts.coreasset.message.ScenarioIdResponse;
import com.nokia.em.bts.coreasset.message.ScenarioInitMessage;
import com.nokia.em.bts.coreasset.message.ScenarioRequest;
import com.nokia.em.bts.coreasset.message.ScenarioResponse;
import com.nokia.em.bts.coreasset.message.TestLevelRequest;
import com.nokia.em.bts.coreasset.message.TestLevelResponse;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestDefinition.Level;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.IntFunction;

import org.junit.jupiter.api.Test;

class BtsTestSessionJobsTest {

  /**
   * Both factories share this one connection, so messages from either factory's scenarios come out
   * of the same sent queue.
   */
  private final BtsConnection connection = new BtsConnection();

  private final ScenarioFactory factory = new ScenarioFactory(connection);

  /**
   * Scenarios built here stamp NodeType.TRS on their messages, which the tests check through the
   * value that answer returns.
   */
  private final ScenarioFactory trsFactory = new ScenarioFactory(connection, NodeType.TRS);

  private final Recorder calls = new Recorder();

  /**
   * Every call on this proxy becomes a line in calls. JUnit makes a fresh instance per test, so no
   * recorded call leaks between tests.
   */
  private final BtsTestDefinition controller = calls.as(BtsTestDefinition.class);

  @Test
  void startupSetsTheTestLevelAndStartsTheReset() throws Exception {
    // The cast gives access to getScenarioId, which the end of the test checks.
    BtsStartupScenario startup = (BtsStartupScenario) trsFactory.createBtsStartup(controller, Level.OFF, "s");
    startup.start();
    assertEquals("beginInitialization", calls.next());
    answer(TestLevelRequest.class, id -> new TestLevelResponse(id, 36));
    // The map holds 5 under key 427, and that 5 is what getScenarioId returns once the startup has
    // run.
    assertEquals(NodeType.TRS, answer(ScenarioInitMessage.class, id -> new ScenarioIdResponse(id, Map.of(427L, 5L))));
    answer(ScenarioRequest.class, id -> new ScenarioResponse(id, 36));
    assertEquals("completeInitialization", calls.next());
    assertEquals("beginReset", calls.next());
    // The reset request is read directly rather than through answer, because two status replies
    // must go back on the same id.
    BtsMessage reset = connection.nextSent(5000);
    assertInstanceOf(ResetRequest.class, reset);
    int id = reset.getScenarioId();
    connection.reply(id, new ResetStatusResponse(id, 52));
    connection.reply(id, new ResetStatusResponse(id, 53));
    // After statuses 52 and then 53, the scenario sends a ResetRequestMessage, which stays
    // unanswered here.
    answer(ResetRequestMessage.class, null);
    // Leaving the reset message unanswered must not produce any further callback within 300 ms.
    assertNull(calls.poll(300));
    assertEquals(5L, startup.getScenarioId());
    CoreAssetUtil.unregisterScenario(startup);
  }

  @Test
  void startupStoppedDuringThePendingResetTurnsTheTestLevelOff() throws Exception {
    BtsStartupScenario startup = (BtsStartupScenario) factory.createBtsStartup(controller, Level.OFF, "s");
    startup.start();
    answer(TestLevelRequest.class, id -> new TestLevelResponse(id, 36));
    answer(ScenarioInitMessage.class, id -> new ScenarioIdResponse(id, Map.of(427L, 5L)));
    answer(ScenarioRequest.class, id -> new ScenarioResponse(id, 36));
    BtsMessage reset = connection.nextSent(5000);
    assertInstanceOf(ResetRequest.class, reset);
    connection.reply(reset.getScenarioId(), new ResetStatusResponse(reset.getScenarioId(), 52));
    // Stopping between the two status replies makes the scenario follow the second 52 with a
    // TestLevelRequest instead of carrying on with the reset.
    startup.stop();
    connection.reply(reset.getScenarioId(), new ResetStatusResponse(reset.getScenarioId(), 52));
    answer(TestLevelRequest.class, null);
    CoreAssetUtil.unregisterScenario(startup);
  }

  @Test
  void startupFailuresReportTheirCodesAndTurnTheTestLevelOff() throws Exception {
    factory.createBtsStartup(controller, Level.OFF, "s").start();
    answer(TestLevelRequest.class, id -> new TestLevelResponse(id, 36));
    // An empty id map fails the initialization with code 28. next(2) skips the beginInitialization
    // that comes first.
    answer(ScenarioInitMessage.class, id -> new ScenarioIdResponse(id, Map.of()));
    assertEquals("failInitialization 28", calls.next(2));
    answer(TestLevelRequest.class, null);

    BtsStartupScenario startup = (BtsStartupScenario) factory.createBtsStartup(controller, Level.OFF, "s");
    startup.start();
    answer(TestLevelRequest.class, id -> new TestLevelResponse(id, 36));
    answer(ScenarioInitMessage.class, id -> new ScenarioIdResponse(id, Map.of(427L, 5L)));
    answer(ScenarioRequest.class, id -> new ScenarioResponse(id, 36));
    // Status 53 leads to a ResetRequestMessage, and an error code 41 on it is reported as
    // failReset 41. next(3) skips the two initialization callbacks.
    answer(ResetRequest.class, id -> new ResetStatusResponse(id, 53));
    answer(ResetRequestMessage.class, id -> new ErrorMessage(id, false, 41));
    assertEquals("beginReset", calls.next(3));
    assertEquals("failReset 41", calls.next());
    // After the failure, the scenario queries the test level and then sends a ScenarioRequest,
    // which stays unanswered.
    answer(TestLevelRequest.class, id -> new TestLevelResponse(id, 36));
    answer(ScenarioRequest.class, null);
    CoreAssetUtil.unregisterScenario(startup);
  }

  @Test
  void testRunReportsEntriesAndCompletionThenRestoresLevelAndParameter() throws Exception {
    // resettingCompleted is reported before the create message is even read.
    factory.createBtsTest2(controller, 5L, "s").start();
    assertEquals("resettingCompleted", calls.next());
    BtsMessage create = connection.nextSent(5000);
    assertInstanceOf(CreateScenarioMessage.class, create);
    int id = create.getScenarioId();
    // A file offer with code 34 is what makes the scenario report testingStarted.
    connection.reply(id, new FileOfferMessage(id, 34, 0, null));
    assertEquals("testingStarted", calls.next());
    connection.reply(id, new ScenarioEntry(id, 3, 4, "n", "d"));
    connection.reply(id, new CompleteMessage(id, 7, "t", "ts"));
    // Recorder flattens the arguments (3, 4) to "3 4".
    assertEquals("entryReceived 3 4", calls.next());
    assertEquals("completeReceived 7", calls.next());
    // testingCompleted only comes once both the test level and the parameter have been set back.
    answer(TestLevelRequest.class, i -> new TestLevelResponse(i, 36));
    answer(ScenarioRequest.class, i -> new ScenarioResponse(i, 36));
    assertEquals("testingCompleted", calls.next());
  }

  @Test
  void failedTestRunsReportOnlyTheFailure() throws Exception {
    factory.createBtsTest2(controller, 5L, "s").start();
    // ErrorMessage2::new fits IntFunction because its constructor takes the scenario id. next(2)
    // skips resettingCompleted.
    answer(CreateScenarioMessage.class, ErrorMessage2::new);
    assertEquals("testingFailed 68", calls.next(2));
    answer(TestLevelRequest.class, null);

    factory.createBtsTest2(controller, 5L, "s").start();
    BtsMessage create = connection.nextSent(5000);
    connection.reply(create.getScenarioId(), new FileOfferMessage(create.getScenarioId(), 34, 0, null));
    // An unanswered running test fails with 28. next(3) skips resettingCompleted and
    // testingStarted.
    connection.noAnswer(create.getScenarioId());
    assertEquals("testingFailed 28", calls.next(3));
    answer(TestLevelRequest.class, i -> new TestLevelResponse(i, 36));
    answer(ScenarioRequest.class, i -> new ScenarioResponse(i, 36));
    // A failed run must not also report testingCompleted.
    assertNull(calls.poll(300));
  }

  @Test
  void initializerAsksForTheResetStatusAndStartsAMandatoryReset() throws Exception {
    trsFactory.createScenarioInitializer(calls.as(BtsTest.class), true).start();
    // Status 51 together with the mandatory flag makes the initializer send a ResetRequestMessage,
    // which stays unanswered. Both callbacks still follow.
    assertEquals(NodeType.TRS, answer(ResetRequest.class, id -> new ResetStatusResponse(id, 51)));
    answer(ResetRequestMessage.class, null);
    assertEquals("initializingCompleted 51", calls.next());
    assertEquals("resetStarted", calls.next());

    factory.createScenarioInitializer(calls.as(BtsTest.class), true).start();
    // Status 53 is passed on as initializingCompleted 53.
    answer(ResetRequest.class, id -> new ResetStatusResponse(id, 53));
    assertEquals("initializingCompleted 53", calls.next());
  }

  @Test
  void checkReportsWhetherTheBtsLeftTheTestLevel() throws Exception {
    factory.createBtsTestCheck(calls.as(BtsTestSpec.class)).start();
    answer(TestLevelRequest.class, id -> new TestLevelResponse(id, 36));
    assertEquals("checkCompleted true", calls.next());

    factory.createBtsTestCheck(calls.as(BtsTestSpec.class)).start();
    // A level of 36 gives checkCompleted true, and 37 gives false.
    answer(TestLevelRequest.class, id -> new TestLevelResponse(id, 37));
    assertEquals("checkCompleted false", calls.next());
  }

  /** Takes the next sent message, checks its type, hands in the reply (null: no answer); returns its node type. */
  private NodeType answer(Class<?> type, IntFunction<BtsMessage> reply) throws InterruptedException {
    BtsMessage sent = connection.nextSent(5000);
    assertInstanceOf(type, sent);
    int id = sent.getScenarioId();
    // A null reply marks the request unanswered, so the scenario never gets a message back for
    // this id.
    if (reply == null) {
      connection.noAnswer(id);
    } else {
      connection.reply(id, reply.apply(id));
    }
    // The node type is returned so callers can check which factory's target the message went to.
    return sent.getNodeType();
  }

  /** Plays the host's callbacks: records each call as its name and arguments. */
  static class Recorder {

    /**
     * The single queue is shared by every proxy made with as, so calls through different
     * interfaces keep one global order.
     */
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

    <T> T as(Class<T> callback) {
      // The handler returns null for every method, so it only suits callbacks whose methods return
      // void or an object.
      return callback.cast(Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[] {callback},
          (proxy, method, args) -> {
            // For example, entryReceived(3, 4) gives Arrays.toString "[3, 4]". Removing brackets
            // and commas leaves "entryReceived 3 4". A no-argument call has null args and records
            // only the name.
            calls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args).replaceAll("[\\[\\],]", "")));
            return null;
          }));
    }

    String poll(long ms) throws InterruptedException {
      // Returns null on timeout, which the tests use to assert that no callback came.
      return calls.poll(ms, TimeUnit.MILLISECONDS);
    }

    String next() throws InterruptedException {
      return poll(5000);
    }

    /** The n-th next call, skipping those before it. */
    String next(int n) throws InterruptedException {
      // If n is zero or less, no call is read and null is returned.
      String call = null;
      for (int i = 0; i < n; i++) {
        call = next();
      }
      return call;
    }
  }
}
