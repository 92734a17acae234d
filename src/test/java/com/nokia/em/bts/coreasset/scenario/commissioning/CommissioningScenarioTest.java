/*
 * Tests the commissioning scenario against a BtsConnection answered by hand, with a nested
 * Recorder turning CommissioningCallback calls into strings. Every run starts with a BTS id query.
 * Its acknowledgement and ConfigMessage set the BTS id on the connection and store the transfer
 * settings statically in ScenarioFactory, which an AfterEach clears. transferFile then opens a
 * file transfer session on the file's folder and writes the file name into those same settings.
 * After the BTS accepts, the scenario closes the session and sends a cancel, and the ResultMessage
 * code decides between notifyBusy and notifyRejected.
 */
package com.nokia.em.bts.coreasset.scenario.commissioning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.nokia.em.bts.coreasset.message.CoreAssetSettingsMessage;
import com.nokia.em.bts.coreasset.message.FileTransferMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferSession;
import com.nokia.em.bts.rp.master.message.BtsIdRequestMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ConfigMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.message.ScenarioCancelMessage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommissioningScenarioTest {

  private final BtsConnection bts = new BtsConnection();

  private final ScenarioFactory factory = new ScenarioFactory(bts);

  private final Recorder host = new Recorder();

  /**
   * The same instance is sent in the ConfigMessage, so the test can later see the file name that
   * the scenario writes into it.
   */
  private final FileTransferInfo btsSettings = new FileTransferInfo("127.0.0.1", 21, "commissioning", new char[0]);

  /** The id query stores the BTS's transfer info in the factory: forget it after each test. */
  @AfterEach
  void forgetTheStoredTransferInfo() {
    ScenarioFactory.setFileTransferInfo(null);
  }

  @Test
  void btsIdQueryStoresTheIdAndTheTransferSettings() throws Exception {
    factory.createCommissioning(host).start();
    queryAnswered();
    // 1234 is the id carried in the ConfigMessage.
    assertEquals(1234L, bts.getBTSId());
    FileTransferInfo stored = ScenarioFactory.getFileTransferInfo();
    // Host, port and user are collected into a list so one assertion compares all three.
    assertEquals(List.of("127.0.0.1", 21, "commissioning"), List.of(stored.getHost(), stored.getPort(), stored.getUser()));

    factory.createCommissioning(host).start();
    int id = bts.nextSent(5000).getScenarioId();
    // An error code 41 on the id query is passed on as notifyQueryFailure 41.
    bts.reply(id, new ErrorMessage(id, false, 41));
    assertEquals("notifyQueryFailure 41", host.next());
  }

  @Test
  void commissioningFileIsServedAcceptedAndTakenIntoUse(@TempDir Path folder) throws Exception {
    File file = Files.writeString(folder.resolve("commissioning.xml"), "<commissioning/>").toFile();
    CommissioningScenario scenario = (CommissioningScenario) factory.createCommissioning(host);
    scenario.start();
    queryAnswered();

    scenario.transferFile(file.getPath(), true);
    BtsMessage sent = bts.nextSent(5000);
    assertInstanceOf(FileTransferMessage.class, sent);
    // The session serves the folder the file is in, and the shared settings object now names the
    // file.
    FileTransferSession session = bts.getFileTransferFactory().getSessions().get(0);
    assertEquals(folder.toFile(), session.getFolder());
    assertEquals(file.getName(), btsSettings.getFileName());
    int id = sent.getScenarioId();
    // The transfer is acknowledged first. The settings message with 36 then makes the scenario
    // report acceptance and close the session.
    bts.reply(id, new ErrorMessage(id, true, 0));
    bts.reply(id, new CoreAssetSettingsMessage(id, 36));
    assertEquals("notifyAccepted", host.next());
    assertFalse(session.isOpen());

    // After acceptance a ScenarioCancelMessage follows, and a result of 34 is reported as
    // notifyBusy.
    assertInstanceOf(ScenarioCancelMessage.class, bts.nextSent(5000));
    bts.reply(id, new ResultMessage(id, 34, true));
    assertEquals("notifyBusy", host.next());
  }

  @Test
  void commissioningFileRefusedAfterTheTransfer(@TempDir Path folder) throws Exception {
    File file = Files.writeString(folder.resolve("commissioning.xml"), "<commissioning/>").toFile();
    CommissioningScenario scenario = (CommissioningScenario) factory.createCommissioning(host);
    scenario.start();
    queryAnswered();

    scenario.transferFile(file.getPath(), true);
    int id = bts.nextSent(5000).getScenarioId();
    bts.reply(id, new ErrorMessage(id, true, 0));
    bts.reply(id, new CoreAssetSettingsMessage(id, 36));
    assertEquals("notifyAccepted", host.next());
    // The cancel message is taken off the queue without being checked, so the ResultMessage can
    // follow on the same id.
    bts.nextSent(5000);
    bts.reply(id, new ResultMessage(id, 40, true));
    assertEquals("notifyRejected 40", host.next());
  }

  /** The BTS acknowledges the id query and answers with its id and transfer settings. */
  private void queryAnswered() throws InterruptedException {
    BtsMessage sent = bts.nextSent(5000);
    assertInstanceOf(BtsIdRequestMessage.class, sent);
    int id = sent.getScenarioId();
    bts.reply(id, new ErrorMessage(id, true, 0));
    bts.reply(id, new ConfigMessage(id, 1234L, List.of(btsSettings)));
    // The callback is expected to receive a list holding exactly the settings sent, compared
    // through the list's string form.
    assertEquals("notifyBtsIds " + List.of(btsSettings), host.next());
  }

  /**
   * Records each commissioning callback as its name plus any code; notifyFailure is never expected
   * by these tests.
   */
  static class Recorder implements CommissioningCallback {

    final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

    String next() throws InterruptedException {
      return calls.poll(5, TimeUnit.SECONDS);
    }

    public void notifyBtsIds(List<FileTransferInfo> infos) {
      calls.add("notifyBtsIds " + infos);
    }

    public void notifyQueryFailure(int code) {
      calls.add("notifyQueryFailure " + code);
    }

    public void notifyAccepted() {
      calls.add("notifyAccepted");
    }

    public void notifyBusy() {
      calls.add("notifyBusy");
    }

    public void notifyRejected(int code) {
      calls.add("notifyRejected " + code);
    }

    public void notifyFailure(int code) {
      calls.add("notifyFailure " + code);
    }
  }
}
