/*
 * Tests the archive collection started by createBtsTest4. The scenario first sends an AbortMessage
 * and tells the host "started". Its next step depends on the CoreAssetConfigMessage the BTS sends
 * back. A reply with 34 and transfer info makes the file at the info's path be fetched and handed
 * to the host, followed by a FileListRequest. A reply with 42 is reported as "collection 8". The
 * second test leaves the info out of the reply and sets the factory's static transfer info
 * instead, so the archive argument itself is used as the path.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.nokia.em.bts.coreasset.message.AbortMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetConfigMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FileListRequest;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BtsArchiveFetchScenarioTest {

  private final BtsConnection connection = new BtsConnection();

  private final ScenarioFactory factory = new ScenarioFactory(connection);

  private final Recorder host = new Recorder();

  /**
   * Starts a collection for the given archive with 3 and checks the fixed opening: an AbortMessage
   * goes out and the host hears "started". It returns that message's scenario id so replies reach
   * this collection.
   */
  private int startCollection(String archive) throws Exception {
    factory.createBtsTest4(host, archive, 3).start();
    BtsMessage request = connection.nextSent(5000);
    assertInstanceOf(AbortMessage.class, request);
    assertEquals("started", host.next());
    return request.getScenarioId();
  }

  @Test
  void archiveIsFetchedAndAFailureModeReported(@TempDir Path folder) throws Exception {
    Path archive = Files.writeString(folder.resolve("archive.zip"), "logs");
    int id = startCollection("archive");
    FileTransferInfo info = new FileTransferInfo();
    info.setPath(archive.toString());
    // The path in the reply's transfer info picks the file; the host gets a File whose content is
    // the "logs" written above.
    connection.reply(id, new CoreAssetConfigMessage(id, 34, info));
    assertEquals("file", host.next());
    assertEquals("logs", Files.readString(host.nextFile().toPath()));
    // A FileListRequest follows the fetch.
    assertInstanceOf(FileListRequest.class, connection.nextSent(5000));

    id = startCollection("archive");
    // A reply with 42 and no transfer info fetches nothing and reaches the host as "collection 8".
    connection.reply(id, new CoreAssetConfigMessage(id, 42));
    assertEquals("collection 8", host.next());
  }

  @Test
  void unplacedArchiveIsFetchedByItsPathWithTheFactorysTransferInfo(@TempDir Path folder) throws Exception {
    Path archive = Files.writeString(folder.resolve("archive.zip"), "logs");
    // The transfer info is static and shared by every factory, so the finally block resets it to
    // null and later tests do not pick it up.
    ScenarioFactory.setFileTransferInfo(new FileTransferInfo("bts", 21, "user", new char[0]));
    try {
      int id = startCollection(archive.toString());
      // The reply carries no info, so the full archive path passed to startCollection is what gets
      // fetched.
      connection.reply(id, new CoreAssetConfigMessage(id, 34));
      assertEquals("file", host.next());
      assertEquals("logs", Files.readString(host.nextFile().toPath()));
    } finally {
      ScenarioFactory.setFileTransferInfo(null);
    }
  }
}
