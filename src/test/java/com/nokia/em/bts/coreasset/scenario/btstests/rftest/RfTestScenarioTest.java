/*
 * Runs RF test scenarios against a BtsConnection the test answers by hand, recording the
 * TestListener callbacks as strings in a queue. The first test follows a whole run: create, file
 * offer, then a file list that points at a real temporary file. The listener is handed that file,
 * and the test then expects a keep-alive and a FileListRequest with reply code 131. Stopping sends
 * an interrupt on the same scenario id, and the final complete message ends the run. The second
 * test only checks that a TRS factory addresses the create message to the TRS.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.nokia.em.bts.coreasset.message.CompleteMessage;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage;
import com.nokia.em.bts.coreasset.message.FileOfferMessage;
import com.nokia.em.bts.coreasset.message.InterruptMessage;
import com.nokia.em.bts.coreasset.message.KeepAliveMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FileListRequest;
import com.nokia.em.bts.rp.master.message.FileListResponse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RfTestScenarioTest {

  private final BtsConnection connection = new BtsConnection();

  private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

  /**
   * Extends NoOpTestListener so that only the three callbacks these tests watch need overriding.
   */
  private final TestListener listener = new NoOpTestListener() {
    public void testStarted() {
      calls.add("started");
    }

    public void testFinished(TestConfig result) {
      calls.add("finished " + result);
    }

    public void resultFileReceived(String fileName, String path) {
      calls.add("file " + fileName + " " + path);
    }
  };

  private final TestListener.TestConstants test = new TestListener.TestConstants() {
    public String toString() {
      return "rf-job";
    }
  };

  private String next() throws InterruptedException {
    return calls.poll(5, TimeUnit.SECONDS);
  }

  @Test
  void testRunsFetchesItsResultFileAndIsStopped(@TempDir Path folder) throws Exception {
    // The file holds "rf" so the test can confirm that the path handed to the listener has the
    // same content.
    Path result = Files.writeString(folder.resolve("result.xml"), "rf");
    Scenario scenario = new ScenarioFactory(connection).createRfTestScenario(listener, test,
        List.of(new RfTestCase("case", "text", 1, null, null)));
    scenario.start();
    BtsMessage create = connection.nextSent(5000);
    assertInstanceOf(CreateScenarioMessage.class, create);
    int id = create.getScenarioId();

    // A file offer with code 34 is what triggers testStarted.
    connection.reply(id, new FileOfferMessage(id, 34, 0, null));
    assertEquals("started", next());

    FileTransferInfo info = new FileTransferInfo();
    info.setPath(result.toString());
    connection.reply(id, new FileListResponse(id, 36, List.of(info), true));
    // Splitting on spaces expects "file name path" in three parts, which holds only while the
    // temporary path contains no spaces.
    String[] file = next().split(" ");
    assertEquals("file", file[0]);
    assertEquals("result.xml", file[1]);
    assertEquals("rf", Files.readString(Paths.get(file[2])));
    // After the file is delivered, a keep-alive must come first, and then the FileListRequest
    // naming result.xml.
    assertInstanceOf(KeepAliveMessage.class, connection.nextSent(5000));
    FileListRequest received = (FileListRequest) connection.nextSent(5000);
    assertEquals(List.of("result.xml"), received.getFileNames());
    assertEquals(131, received.getReplyCode());

    scenario.stop();
    // stop does not end the run by itself; it sends an InterruptMessage on the scenario's own id.
    BtsMessage interrupt = connection.nextSent(5000);
    assertInstanceOf(InterruptMessage.class, interrupt);
    assertEquals(id, interrupt.getScenarioId());

    connection.reply(id, new CompleteMessage(id, 34, null, null));
    // The run only finishes once the CompleteMessage arrives, and the listener gets the result's
    // string form, "OK".
    assertEquals("finished OK", next());
  }

  @Test
  void testMadeOnATrsFactoryIsSentToTheTrs() throws Exception {
    new ScenarioFactory(connection, BtsMessage.NodeType.TRS)
        .createRfTestScenarioSingle(listener, test, new RfTestCase("case", "text", 1, null, null)).start();
    BtsMessage create = connection.nextSent(5000);
    assertInstanceOf(CreateScenarioMessage.class, create);
    assertEquals(BtsMessage.NodeType.TRS, create.getNodeType());
    // The test asserts nothing after this; the create is simply marked unanswered.
    connection.noAnswer(create.getScenarioId());
  }
}
