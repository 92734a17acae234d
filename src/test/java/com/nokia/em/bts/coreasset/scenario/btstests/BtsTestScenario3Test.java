/*
 * Tests the script-driven test started by createBtsTest3NoDelay, with the test playing the BTS.
 * After the CreateScenarioMessage is accepted, the host hears "created" and then each progress and
 * completion reply. Completion triggers an AbortMessage on the same id that asks for the result
 * file. A CoreAssetConfigMessage carrying transfer info then fetches that file for the host,
 * followed by a FileListRequest. Once the BTS gives no answer, the scenario stops passing later
 * replies to the host.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.nokia.em.bts.coreasset.message.AbortMessage;
import com.nokia.em.bts.coreasset.message.CompleteMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetConfigMessage;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage;
import com.nokia.em.bts.coreasset.message.FileOfferMessage;
import com.nokia.em.bts.coreasset.message.ProgressMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FileListRequest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BtsTestScenario3Test {

  private final BtsConnection connection = new BtsConnection();

  private final ScenarioFactory factory = new ScenarioFactory(connection);

  private final Recorder host = new Recorder();

  /**
   * Starts the test labelled "label" and accepts it with a FileOfferMessage. It returns the id
   * once the host has heard "created", so later replies reach a scenario that is already reading.
   */
  private int startAndAccept() throws Exception {
    factory.createBtsTest3NoDelay(host, 5, new Vector<String>(), false, "script", 2, 60000, "label").start();
    BtsMessage create = connection.nextSent(5000);
    assertInstanceOf(CreateScenarioMessage.class, create);
    int id = create.getScenarioId();
    connection.reply(id, new FileOfferMessage(id, 34, 0, null));
    assertEquals("created", host.next());
    return id;
  }

  @Test
  void testReportsProgressAndCompletionThenHandsOverTheResultFile(@TempDir Path folder) throws Exception {
    Path result = Files.writeString(folder.resolve("result.txt"), "verdict");
    int id = startAndAccept();
    // Progress values reach the host unchanged, so 100 shows as "progress 100".
    connection.reply(id, new ProgressMessage(id, 100));
    assertEquals("progress 100", host.next());
    // Completion with 3 is reported as "completion 3" and leads to the file request read next.
    connection.reply(id, new CompleteMessage(id, 3, "title", "time"));
    assertEquals("completion 3", host.next());
    BtsMessage fileRequest = connection.nextSent(5000);
    assertInstanceOf(AbortMessage.class, fileRequest);
    assertEquals(id, fileRequest.getScenarioId());

    FileTransferInfo info = new FileTransferInfo();
    info.setPath(result.toString());
    // The path in the transfer info picks the file; its content reaches the host as a File.
    connection.reply(id, new CoreAssetConfigMessage(id, 34, info));
    assertEquals("file", host.next());
    File file = host.nextFile();
    assertEquals("verdict", Files.readString(file.toPath()));
    // A FileListRequest follows the fetch.
    assertInstanceOf(FileListRequest.class, connection.nextSent(5000));
  }

  @Test
  void unansweredTestStopsReading() throws Exception {
    int id = startAndAccept();
    // After noAnswer, a later progress reply gets no host call within 300 milliseconds, so reading
    // has stopped.
    connection.noAnswer(id);
    connection.reply(id, new ProgressMessage(id, 50));
    assertNull(host.calls.poll(300, TimeUnit.MILLISECONDS));
  }
}
