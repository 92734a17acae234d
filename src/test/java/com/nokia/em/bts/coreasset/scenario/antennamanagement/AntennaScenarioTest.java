/*
 * Runs each antenna scenario the factory builds against an in-memory connection, with the test
 * playing the BTS: it takes the request, checks its message type and answers under the same
 * scenario id. The inner Recorder turns callbacks into strings in the shared calls queue, so every
 * outcome is checked as text, whether a success, a negative ErrorMessage or no answer. A second
 * factory tags requests for the TRS node. The file test also plays the BTS side of the transfer,
 * pulling the served file out of the session folder.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nokia.em.bts.coreasset.message.AntennaConfigMessage;
import com.nokia.em.bts.coreasset.message.AntennaFlagMessage;
import com.nokia.em.bts.coreasset.message.AntennaResetMessage;
import com.nokia.em.bts.coreasset.message.AntennaStatusMessage;
import com.nokia.em.bts.coreasset.message.AntennaValueMessage;
import com.nokia.em.bts.coreasset.message.ConfigAntennaMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetSettingsMessage;
import com.nokia.em.bts.coreasset.message.FileTransferMessage;
import com.nokia.em.bts.coreasset.message.SetAntennaStateMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferSession;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AntennaScenarioTest {

  private final BtsConnection connection = new BtsConnection();

  private final ScenarioFactory factory = new ScenarioFactory(connection);

  /**
   * Uses the same connection, but the requests it builds carry NodeType.TRS, which the tests read
   * back from the sent message.
   */
  private final ScenarioFactory trs = new ScenarioFactory(connection, NodeType.TRS);

  /**
   * Shared by the Recorder and the file callback, so next returns callbacks in the order they
   * fired.
   */
  private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

  private final Recorder recorder = new Recorder();

  @Test
  void configurationReportsConfiguredAndFailed() throws Exception {
    trs.createAntennaConfigAngles(recorder, 2, 120f, 4f).start();
    BtsMessage sent = connection.nextSent(5000);
    assertInstanceOf(ConfigAntennaMessage.class, sent);
    assertEquals(NodeType.TRS, sent.getNodeType());
    connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), true, 0));
    assertEquals("onConfigured", next());

    // A negative ErrorMessage passes its code 42 straight through to onConfigFailed.
    factory.createAntennaConfigPayload(recorder, 2, 1.5f, new Byte[] { 1 }).start();
    int id = connection.nextSent(5000).getScenarioId();
    connection.reply(id, new ErrorMessage(id, false, 42));
    assertEquals("onConfigFailed 42", next());
  }

  @Test
  void tiltAndGainReportCompleteAndError() throws Exception {
    // Two antenna ids show that the callback reports the id the scenario was built with, not a
    // fixed one.
    for (int antenna : new int[] { 3, 4 }) {
      factory.createAntennaConfig2(recorder, antenna, 2f, 1f).start();
      BtsMessage sent = connection.nextSent(5000);
      assertInstanceOf(AntennaConfigMessage.class, sent);
      connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), true, 0));
      assertEquals("complete " + antenna, next());
    }

    factory.createAntennaConfig2(recorder, 3, 2f, 1f).start();
    int id = connection.nextSent(5000).getScenarioId();
    connection.reply(id, new ErrorMessage(id, false, 61));
    // The error report puts the code first and the antenna id second.
    assertEquals("report 61 3", next());
  }

  @Test
  void stateReportsChangedAndFailed() throws Exception {
    factory.createAntennaState(recorder, 1, 1, 3f).start();
    BtsMessage sent = connection.nextSent(5000);
    assertInstanceOf(SetAntennaStateMessage.class, sent);
    connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), true, 0));
    assertEquals("onStateChanged", next());

    factory.createAntennaState(recorder, 1, 0, 3f).start();
    int id = connection.nextSent(5000).getScenarioId();
    connection.reply(id, new ErrorMessage(id, false, 44));
    assertEquals("onStateFailed 44", next());
  }

  @Test
  void configAndStateSendASecondRequestWhenStartedAgain() throws Exception {
    // A finished scenario can be started again. While its first run is still ending, start throws
    // IllegalStateException, so startedAgain keeps retrying; the new request must then carry a
    // larger scenario id than the first.
    for (Scenario scenario : List.of(factory.createAntennaConfigAngles(recorder, 2, 120f, 4f),
        factory.createAntennaState(recorder, 1, 1, 3f))) {
      scenario.start();
      int id = connection.nextSent(5000).getScenarioId();
      connection.reply(id, new ErrorMessage(id, false, 47));
      // endsWith covers both onConfigFailed and onStateFailed.
      assertTrue(next().endsWith("Failed 47"));
      assertTrue(startedAgain(scenario));
      assertTrue(connection.nextSent(5000).getScenarioId() > id);
    }
  }

  @Test
  void resetReportsTheAntennaStatusOrCode31() throws Exception {
    factory.createAntennaReset(recorder, 4).start();
    BtsMessage sent = connection.nextSent(5000);
    assertInstanceOf(AntennaResetMessage.class, sent);
    // A status reply reaches the three-argument reportReset with its two values and the antenna
    // id.
    connection.reply(sent.getScenarioId(), new AntennaStatusMessage(sent.getScenarioId(), 36, 7));
    assertEquals("reportReset 36 7 4", next());

    factory.createAntennaReset(recorder, 4).start();
    int id = connection.nextSent(5000).getScenarioId();
    connection.reply(id, new ErrorMessage(id, false, 45));
    // On a negative ErrorMessage the reset reports 31, not the BTS's 45, through the two-argument
    // overload.
    assertEquals("reportReset 31 4", next());
  }

  @Test
  void booleanSettingReportsCompleteAndError() throws Exception {
    // The TRS factory again: the flag message must carry that node type.
    trs.createAntennaBoolean(recorder, 5, true).start();
    BtsMessage sent = connection.nextSent(5000);
    assertInstanceOf(AntennaFlagMessage.class, sent);
    assertEquals(NodeType.TRS, sent.getNodeType());
    connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), true, 0));
    assertEquals("complete 5", next());

    factory.createAntennaBoolean(recorder, 5, false).start();
    connection.noAnswer(connection.nextSent(5000).getScenarioId());
    // With no answer, the scenario reports 28 with the antenna id.
    assertEquals("report 28 5", next());
  }

  @Test
  void intValueReportsConfiguredAndFailed() throws Exception {
    // The integer value scenario reports through the same onConfigured and onConfigFailed as the
    // angle and payload configurations.
    factory.createAntennaIntValue(recorder, 6, 17).start();
    BtsMessage sent = connection.nextSent(5000);
    assertInstanceOf(AntennaValueMessage.class, sent);
    connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), true, 0));
    assertEquals("onConfigured", next());

    factory.createAntennaIntValue(recorder, 6, 17).start();
    int id = connection.nextSent(5000).getScenarioId();
    connection.reply(id, new ErrorMessage(id, false, 46));
    assertEquals("onConfigFailed 46", next());
  }

  @Test
  void fileIsServedToTheBts(@TempDir Path dir) throws Exception {
    // The file holds a known word so the copy fetched on the BTS side can be compared with it.
    File file = Files.writeString(dir.resolve("antenna.xml"), "tilt").toFile();
    factory.createAntennaFile(new FileTransferCallback() {
      public void transferCompleted(String fileName) {
        calls.add("transferCompleted " + fileName);
      }
    }, file).start();
    BtsMessage sent = connection.nextSent(5000);
    assertInstanceOf(FileTransferMessage.class, sent);

    // The scenario opened a transfer session while sending its request; the test takes the first
    // session and pulls the file from its folder as the BTS would.
    FileTransferSession session = connection.getFileTransferFactory().getSessions().get(0);
    FileTransferInfo pull = new FileTransferInfo();
    pull.setPath(new File(session.getFolder(), "antenna.xml").getPath());
    pull.setLocalPath(dir.resolve("fetched.xml").toString());
    FileTransfer transfer = connection.getFileTransferFactory().createFileTransfer();
    transfer.setInfo(pull);
    transfer.receive();
    assertEquals("tilt", Files.readString(dir.resolve("fetched.xml")));
    // The session stays open until the BTS answers the request.
    assertTrue(session.isOpen());

    connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), true, 0));
    // After the acknowledgement, a CoreAssetSettingsMessage finishes the transfer:
    // transferCompleted receives the file's path and the session is closed.
    connection.reply(sent.getScenarioId(), new CoreAssetSettingsMessage(sent.getScenarioId(), 36, 2, ""));
    assertEquals("transferCompleted " + file, next());
    assertFalse(session.isOpen());
  }

  /** Starts the scenario again once its first run has ended (it ends just after its answer is reported). */
  private static boolean startedAgain(Scenario scenario) throws InterruptedException {
    // Makes up to 500 tries 10 ms apart, about five seconds, before giving up and returning false.
    for (int i = 0; i < 500; i++) {
      try {
        scenario.start();
        return true;
      } catch (IllegalStateException running) {
        Thread.sleep(10);
      }
    }
    return false;
  }

  private String next() throws InterruptedException {
    return calls.poll(5, TimeUnit.SECONDS);
  }

  /**
   * An inner class, so its callbacks add to the test's calls queue; the two reportReset overloads
   * are told apart by the number of values they record.
   */
  private class Recorder implements AntennaCallback, AntennaTarget {
    public void onConfigured() {
      calls.add("onConfigured");
    }

    public void onConfigFailed(int errorCode) {
      calls.add("onConfigFailed " + errorCode);
    }

    public void onRequestRejected(int errorCode) {
      calls.add("onRequestRejected " + errorCode);
    }

    public void onStateChanged() {
      calls.add("onStateChanged");
    }

    public void onStateFailed(int errorCode) {
      calls.add("onStateFailed " + errorCode);
    }

    public void complete(int antennaId) {
      calls.add("complete " + antennaId);
    }

    public void report(int errorCode, int antennaId) {
      calls.add("report " + errorCode + " " + antennaId);
    }

    public void reportReset(int errorCode, int antennaId) {
      calls.add("reportReset " + errorCode + " " + antennaId);
    }

    public void reportReset(int state, int value, int antennaId) {
      calls.add("reportReset " + state + " " + value + " " + antennaId);
    }
  }
}
