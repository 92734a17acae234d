/*
 * Runs the reset scenarios from ScenarioFactory against an in-memory BtsConnection whose
 * deleteScenario also records each deleted id. Each test reads the request a scenario sent and
 * answers it by scenario id, then waits on the Recorder. The Recorder stands in for the BtsTest
 * host and queues one text line per callback. The tests cover an accepted reset, refused, failed
 * and unanswered resets with the codes they report, a retrying reset that succeeds on its second
 * try, the flag variant that fails at once, and logging of an exception thrown by the host during
 * a reset.
 */
package com.nokia.em.bts.coreasset.scenario.reset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.nokia.em.bts.coreasset.message.ResetRequestMessage;
import com.nokia.em.bts.coreasset.message.ScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTest;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

class ResetScenarioTest {

  /**
   * Records the id before delegating, so the retry test can see which scenario was removed. The
   * deleted field is declared below, but it is only read when deleteScenario runs, after
   * construction has finished.
   */
  private final BtsConnection connection = new BtsConnection() {
    @Override
    public void deleteScenario(int scenarioId) {
      deleted.add(scenarioId);
      super.deleteScenario(scenarioId);
    }
  };

  private final BlockingQueue<Integer> deleted = new LinkedBlockingQueue<>();

  private final ScenarioFactory factory = new ScenarioFactory(connection);

  private final Recorder btsTest = new Recorder();

  @Test
  void resetAcknowledgedStartsTheReset() throws Exception {
    // A factory for the TRS node type marks the request TRS; the index 2 is only passed through
    // here.
    new ScenarioFactory(connection, BtsMessage.NodeType.TRS).createResetScenarioWithIndex(btsTest, 2).start();
    BtsMessage sent = connection.nextSent(5000);
    assertInstanceOf(ScenarioMessage.class, sent);
    assertEquals(BtsMessage.NodeType.TRS, sent.getNodeType());
    // The acceptance (true, 0) is what leads to resetStarted.
    connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), true, 0));
    assertEquals("resetStarted", btsTest.next());
  }

  @Test
  void refusedFailedAndUnansweredResetsReportTheirCodes() throws Exception {
    factory.createResetScenario(btsTest).start();
    int id = connection.nextSent(5000).getScenarioId();
    // Refusal code 41 reaches resetFailed unchanged.
    connection.reply(id, new ErrorMessage(id, false, 41));
    assertEquals("resetFailed 41", btsTest.next());

    factory.createResetScenario(btsTest).start();
    id = connection.nextSent(5000).getScenarioId();
    // An ErrorMessage2 reply is reported as code 68, and leaving the request unanswered, below, as
    // code 28.
    connection.reply(id, new ErrorMessage2(id));
    assertEquals("resetFailed 68", btsTest.next());

    factory.createResetScenario(btsTest).start();
    connection.noAnswer(connection.nextSent(5000).getScenarioId());
    assertEquals("resetFailed 28", btsTest.next());
  }

  @Test
  void resetWithRetriesSucceedsAfterAFailedTry() throws Exception {
    // With retries on, a refusal does not reach the host: a second request is sent instead. The
    // test waits up to 15 seconds for it, three times the usual wait.
    factory.createResetScenario2(btsTest, Boolean.TRUE).start();
    BtsMessage first = connection.nextSent(5000);
    assertInstanceOf(ResetRequestMessage.class, first);
    connection.reply(first.getScenarioId(), new ErrorMessage(first.getScenarioId(), false, 41));
    BtsMessage second = connection.nextSent(15000);
    // The poll has no timeout, so this only passes if the first scenario was deleted before the
    // second request appeared.
    assertEquals(first.getScenarioId(), deleted.poll());
    connection.reply(second.getScenarioId(), new ErrorMessage(second.getScenarioId(), true, 0));
    assertEquals("resetStarted", btsTest.next());
  }

  @Test
  void resetWithFlagsReportsAFailureAtOnceWithoutRestartOnFail() throws Exception {
    factory.createResetScenarioWithFlags(btsTest, false, true, true).start();
    BtsMessage sent = connection.nextSent(5000);
    assertInstanceOf(ResetRequestMessage.class, sent);
    connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), false, 42));
    assertEquals("resetFailed 42", btsTest.next());
  }

  @Test
  void aFailureInsideTheResetIsLogged() throws Exception {
    // Collects the throwable of every log event on RetryingResetScenario's logger. The appender is
    // removed in finally so that later tests do not add to this queue.
    BlockingQueue<Throwable> logged = new LinkedBlockingQueue<>();
    AppenderSkeleton appender = new AppenderSkeleton() {
      protected void append(LoggingEvent event) {
        if (event.getThrowableInformation() != null) {
          logged.add(event.getThrowableInformation().getThrowable());
        }
      }

      public void close() {
      }

      public boolean requiresLayout() {
        return false;
      }
    };
    Logger.getLogger(RetryingResetScenario.class).addAppender(appender);
    RuntimeException failure = new IllegalStateException("host callback failed");
    try {
      // The host's resetStarted throws, and the test expects the logged throwable to wrap that
      // exception as its cause rather than be it.
      factory.createResetScenario2(new Recorder() {
        public void resetStarted() {
          throw failure;
        }
      }, Boolean.TRUE).start();
      int id = connection.nextSent(5000).getScenarioId();
      connection.reply(id, new ErrorMessage(id, true, 0));
      assertSame(failure, logged.poll(5, TimeUnit.SECONDS).getCause());
    } finally {
      Logger.getLogger(RetryingResetScenario.class).removeAppender(appender);
    }
  }

  static class Recorder implements BtsTest {

    final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

    /**
     * Returns null after five seconds without a call, which then fails the string comparison.
     */
    String next() throws InterruptedException {
      return calls.poll(5, TimeUnit.SECONDS);
    }

    public void resetStarted() {
      calls.add("resetStarted");
    }

    public void resetFailed(int errorCode) {
      calls.add("resetFailed " + errorCode);
    }

    public void initializingCompleted(int status) {
      calls.add("initializingCompleted " + status);
    }

    public void initializingFailed(int errorCode) {
      calls.add("initializingFailed " + errorCode);
    }
  }
}
