/*
 * Drives the software file-transfer scenario against an in-memory BtsConnection. The scenario
 * serves a local file through a file-transfer session and sends a request over the connection, and
 * the test answers it by scenario id. The Recorder receives both the FileTransferCallback and the
 * SoftwareTarget calls and queues each as one text line. The tests follow a full transfer with
 * progress messages, a cancel of a running transfer, and two stop calls made before the session
 * exists.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.nokia.em.bts.coreasset.message.CoreAssetSettingsMessage;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage;
import com.nokia.em.bts.coreasset.message.FileTransferMessage;
import com.nokia.em.bts.coreasset.message.FloatValueMessage;
import com.nokia.em.bts.coreasset.message.XmlEntryMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferSession;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoftwareFileTransferScenarioTest {

  private final BtsConnection connection = new BtsConnection();

  private final ScenarioFactory factory = new ScenarioFactory(connection);

  private final Recorder recorder = new Recorder();

  @TempDir
  Path folder;

  @Test
  void theServedFileIsPulledWithProgressAndTheTransferCompleted() throws Exception {
    Path file = Files.writeString(folder.resolve("software.zip"), "software");
    // The recorder serves as both callback and target. The session's folder must then hold a file
    // named software.zip with the same content as the source.
    factory.createSoftwareFileTransferWithTarget(recorder, recorder, file.toFile(), true).start();

    BtsMessage request = connection.nextSent(5000);
    assertInstanceOf(FileTransferMessage.class, request);
    int id = request.getScenarioId();
    // Index 0 is the only session this connection has opened.
    FileTransferSession session = connection.getFileTransferFactory().getSessions().get(0);
    assertEquals("software", Files.readString(session.getFolder().toPath().resolve("software.zip")));

    // Each reply type leads to one callback: the acceptance to transferStarted, and
    // XmlEntryMessage to fileProgress with the name, 40 and 12 as given. FloatValueMessage leads
    // to totalProgress, and CoreAssetSettingsMessage with code 36 and level 2 to
    // commissionCompleted, followed by transferCompleted with the source path.
    connection.reply(id, new ErrorMessage(id, true, 0));
    assertEquals("transferStarted", recorder.next());
    connection.reply(id, new XmlEntryMessage(id, "software.zip", 40, 12));
    assertEquals("fileProgress software.zip 40 12", recorder.next());
    connection.reply(id, new FloatValueMessage(id, 0.5f));
    assertEquals("totalProgress 0.5", recorder.next());
    connection.reply(id, new CoreAssetSettingsMessage(id, 36, 2, ""));
    assertEquals("commissionCompleted 2", recorder.next());
    assertEquals("transferCompleted " + file, recorder.next());
    // Checked at once without polling, so the session must already be closed by the time
    // transferCompleted has been queued.
    assertFalse(session.isOpen());
  }

  @Test
  void cancellingARunningTransferSendsItsRequestAndReportsTheEnd() throws Exception {
    Path file = Files.writeString(folder.resolve("software.zip"), "software");
    Scenario scenario = factory.createSoftwareFileTransfer(recorder, file.toFile(), false);
    scenario.start();
    int id = connection.nextSent(5000).getScenarioId();
    connection.reply(id, new ErrorMessage(id, true, 0));
    assertEquals("transferStarted", recorder.next());

    // Stopping a started transfer sends a separate CreateScenarioMessage on its own id, and the
    // acceptance of that message yields cancelCompleted.
    scenario.stop();
    BtsMessage cancel = connection.nextSent(5000);
    assertInstanceOf(CreateScenarioMessage.class, cancel);
    connection.reply(cancel.getScenarioId(), new ErrorMessage(cancel.getScenarioId(), true, 0));
    assertEquals("cancelCompleted", recorder.next());
    // Left unanswered, the original transfer request ends in fileSetTransferFailed 110.
    connection.noAnswer(id);
    assertEquals("fileSetTransferFailed 110", recorder.next());
  }

  @Test
  void aSecondRunTransferBeforeTheSessionExistsCancelsTheTransfer() throws Exception {
    CountDownLatch held = new CountDownLatch(1);
    // getLocalIPAddress blocks until the latch opens. The test relies on this holding the scenario
    // before its session is opened, so that both stop calls land in that window.
    BtsConnection slow = new BtsConnection() {
      @Override
      public String getLocalIPAddress() {
        try {
          held.await();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
        return super.getLocalIPAddress();
      }
    };
    Path file = Files.writeString(folder.resolve("software.zip"), "software");
    Scenario scenario = new ScenarioFactory(slow).createSoftwareFileTransfer(recorder, file.toFile(), false);
    scenario.stop(); // not started: starts the transfer
    scenario.stop(); // started: cancels it
    // Releasing the latch lets both stop calls report cancelCompleted. No request reaches the
    // connection, and the one session that was opened ends up closed.
    held.countDown();
    assertEquals("cancelCompleted", recorder.next());
    assertEquals("cancelCompleted", recorder.next());
    assertNull(slow.nextSent(0));
    List<FileTransferSession> sessions = slow.getFileTransferFactory().getSessions();
    assertEquals(1, sessions.size());
    assertFalse(sessions.get(0).isOpen());
  }

  /**
   * Each callback becomes a text line with its arguments separated by spaces, so assertions
   * compare whole strings.
   */
  static class Recorder implements FileTransferCallback, SoftwareTarget {

    final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

    String next() throws InterruptedException {
      // Returns null after five seconds without a call, so a missing callback fails the comparison
      // instead of blocking the test.
      return calls.poll(5, TimeUnit.SECONDS);
    }

    public void commissionCompleted(int level) {
      calls.add("commissionCompleted " + level);
    }

    public void transferStarted() {
      calls.add("transferStarted");
    }

    public void fileProgress(String fileName, int progress, int timeLeft) {
      calls.add("fileProgress " + fileName + " " + progress + " " + timeLeft);
    }

    public void totalProgress(float progress) {
      calls.add("totalProgress " + progress);
    }

    public void transferCompleted(String fileName) {
      calls.add("transferCompleted " + fileName);
    }

    public void cancelCompleted() {
      calls.add("cancelCompleted");
    }

    public void fileSetTransferFailed(int code) {
      calls.add("fileSetTransferFailed " + code);
    }

    public void fileTransferStarted(String fileName, long size) {
      calls.add("fileTransferStarted " + fileName + " " + size);
    }

    public void fileTransferFailed(String fileName) {
      calls.add("fileTransferFailed " + fileName);
    }

    public void fileTransferSucceeded(String fileName) {
      calls.add("fileTransferSucceeded " + fileName);
    }
  }
}
