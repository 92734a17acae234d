/*
 * Tests createBtsTest5, which attaches to a BtsTestScenario already running on the BTS instead of
 * creating a new one. No CreateScenarioMessage is sent. Progress and completion replies on the
 * existing id go straight to the host, and completion removes the entry from the registry and
 * requests the result file with an AbortMessage. Most tests build their own BtsConnection, some
 * overriding sendToBTS, deleteScenario or interruptScenario to learn when the scenario reaches a
 * point. That lets them check what stop returns in each case: no answer, an immediate verdict,
 * completion without a verdict, an already ended runner and a test started by a script.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nokia.em.bts.coreasset.message.AbortMessage;
import com.nokia.em.bts.coreasset.message.CompleteMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetConfigMessage;
import com.nokia.em.bts.coreasset.message.FileOfferMessage;
import com.nokia.em.bts.coreasset.message.InterruptMessage;
import com.nokia.em.bts.coreasset.message.MessageFlags;
import com.nokia.em.bts.coreasset.message.ProgressMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FileListRequest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BtsTestReattachScenarioTest {

  /**
   * Only the Recorder is a field; each test creates its own connection because several need a
   * subclass that hooks a call.
   */
  private final Recorder host = new Recorder();

  @Test
  void reattachedTestIsFollowedToItsResultFile(@TempDir Path folder) throws Exception {
    Path result = Files.writeString(folder.resolve("result.txt"), "verdict");
    BtsConnection connection = new BtsConnection();
    // createScenario gives an id without any message exchange, as if the test had been started
    // earlier on the BTS.
    int id = connection.createScenario();
    BtsTestScenario running = new BtsTestScenario("reattached", id, true);
    // The registry is where a reattach finds the running test, and completion removes it from
    // there by name.
    ScenarioRegistry.getInstance().add(running);

    // No opening message is expected, so the test replies with progress straight away.
    new ScenarioFactory(connection).createBtsTest5(host, running).start();
    connection.reply(id, new ProgressMessage(id, 40));
    assertEquals("progress 40", host.next());
    connection.reply(id, new CompleteMessage(id, 2, "title", "time"));
    assertEquals("completion 2", host.next());
    assertNull(ScenarioRegistry.getInstance().find("reattached"));
    BtsMessage fileRequest = connection.nextSent(5000);
    // The result file is requested with an AbortMessage on the same id.
    assertInstanceOf(AbortMessage.class, fileRequest);
    assertEquals(id, fileRequest.getScenarioId());

    FileTransferInfo info = new FileTransferInfo();
    info.setPath(result.toString());
    // As with a newly started test, the path in the transfer info names the file, and a
    // FileListRequest follows the fetch.
    connection.reply(id, new CoreAssetConfigMessage(id, 34, info));
    assertEquals("file", host.next());
    assertEquals("verdict", Files.readString(host.nextFile().toPath()));
    assertInstanceOf(FileListRequest.class, connection.nextSent(5000));
  }

  @Test
  void unansweredStopReturns() throws Exception {
    BtsConnection connection = new BtsConnection();
    int id = connection.createScenario();
    // This BtsTestScenario is not added to the registry; createBtsTest5 is given the object
    // directly.
    Scenario scenario = new ScenarioFactory(connection).createBtsTest5(host, new BtsTestScenario("unanswered", id, true));
    scenario.start();
    // stop waits for the BTS's answer to its interrupt, so it runs on another thread while the
    // test reads that interrupt.
    CompletableFuture<Boolean> stopped = CompletableFuture.supplyAsync(scenario::stop);
    assertInstanceOf(InterruptMessage.class, connection.nextSent(5000));
    connection.noAnswer(id);
    // Once the interrupt goes unanswered, stop gives up and returns false within five seconds.
    assertFalse(stopped.get(5, TimeUnit.SECONDS));
  }

  @Test
  void stopReturnsTheVerdictEvenWhenTheBtsAnswersAtOnce() throws Exception {
    // This BTS has its verdict handled before the interrupt's sender gets on.
    BtsConnection connection = new BtsConnection() {
      @Override
      public boolean sendToBTS(BtsMessage message) {
        boolean sent = super.sendToBTS(message);
        if (message instanceof InterruptMessage) {
          reply(message.getScenarioId(), new MessageFlags(message.getScenarioId(), 34));
          try {
            assertEquals("state 1", host.next());
          } catch (InterruptedException e) {
            // sendToBTS cannot throw the checked InterruptedException, so it is wrapped in an
            // unchecked one.
            throw new IllegalStateException(e);
          }
        }
        return sent;
      }
    };
    int id = connection.createScenario();
    Scenario scenario = new ScenarioFactory(connection).createBtsTest5(host, new BtsTestScenario("stopped", id, true));
    scenario.start();
    // stop still returns true even though the verdict arrived before stop started waiting for it.
    assertTrue(CompletableFuture.supplyAsync(scenario::stop).get(5, TimeUnit.SECONDS));
  }

  @Test
  void stopReturnsWhenTheTestEndsWithoutAVerdict() throws Exception {
    BtsConnection connection = new BtsConnection();
    int id = connection.createScenario();
    Scenario scenario = new ScenarioFactory(connection).createBtsTest5(host, new BtsTestScenario("unjudged", id, true));
    scenario.start();
    // The test completes first, so the AbortMessage read next is the result-file request, not part
    // of the stop.
    connection.reply(id, new CompleteMessage(id, 2, "title", "time"));
    assertEquals("completion 2", host.next());
    assertInstanceOf(AbortMessage.class, connection.nextSent(5000));
    CompletableFuture<Boolean> stopped = CompletableFuture.supplyAsync(scenario::stop);
    assertInstanceOf(InterruptMessage.class, connection.nextSent(5000));
    // A CoreAssetConfigMessage with 41 during the stop is reported as "result 5", and stop returns
    // false because no verdict came.
    connection.reply(id, new CoreAssetConfigMessage(id, 41));
    assertEquals("result 5", host.next());
    assertFalse(stopped.get(5, TimeUnit.SECONDS));
  }

  @Test
  void stopOfAnEndedRunnerReturnsFalseAtOnce() throws Exception {
    // The latch opens once the runner has called deleteScenario, which the test takes as the
    // runner having ended.
    CountDownLatch ended = new CountDownLatch(1);
    BtsConnection connection = new BtsConnection() {
      @Override
      public void deleteScenario(int scenarioId) {
        super.deleteScenario(scenarioId);
        ended.countDown();
      }
    };
    int id = connection.createScenario();
    Scenario scenario = new ScenarioFactory(connection).createBtsTest5(host, new BtsTestScenario("ended", id, true));
    scenario.start();
    // MessageFlags with 39 followed by completion leads to deleteScenario.
    connection.reply(id, new MessageFlags(id, 39));
    connection.reply(id, new CompleteMessage(id, 2, "title", "time"));
    assertTrue(ended.await(5, TimeUnit.SECONDS));
    // Once the runner has ended, stop returns false within one second; no BTS answer is waited
    // for.
    assertFalse(CompletableFuture.supplyAsync(scenario::stop).get(1, TimeUnit.SECONDS));
  }

  @Test
  void reattachAfterATestScriptFollowsTheTestToItsCompletion() throws Exception {
    // The latch opens when the script scenario calls interruptScenario, which marks the script run
    // as over.
    CountDownLatch scriptEnded = new CountDownLatch(1);
    BtsConnection connection = new BtsConnection() {
      @Override
      public void interruptScenario(int scenarioId) {
        super.interruptScenario(scenarioId);
        scriptEnded.countDown();
      }
    };
    ScenarioFactory factory = new ScenarioFactory(connection);
    // The script test is labelled "followed"; that label is how the registry finds it later.
    factory.createBtsTest3NoDelay(host, 5, new Vector<String>(), false, "script", 2, 60000, "followed").start();
    int id = connection.nextSent(5000).getScenarioId();
    connection.reply(id, new FileOfferMessage(id, 34, 0, null));
    assertEquals("created", host.next());
    // Leaving the test unanswered ends the script run. The test waits for that before reattaching,
    // so only one scenario is reading replies on the id.
    connection.noAnswer(id);
    assertTrue(scriptEnded.await(5, TimeUnit.SECONDS));

    // The reattached scenario takes over the same id, so progress and completion replies now reach
    // it.
    factory.createBtsTest5(host, ScenarioRegistry.getInstance().find("followed")).start();
    connection.reply(id, new ProgressMessage(id, 40));
    assertEquals("progress 40", host.next());
    connection.reply(id, new CompleteMessage(id, 2, "title", "time"));
    assertEquals("completion 2", host.next());
  }
}
