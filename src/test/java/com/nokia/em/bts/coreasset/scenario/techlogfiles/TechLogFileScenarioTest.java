/*
 * Checks tech log file downloads where the BTS's files are real files in a temporary folder. Each
 * test writes those files, starts a scenario or transfer from the factory, and lets playBts act as
 * the BTS. playBts accepts the request, offers the files one FileListResponse at a time, and
 * checks what the scenario sends back for each. The FileTransferCallback records start, end and
 * failure in a Calls queue. Afterwards the test reads the fetched files, or the zip, from the
 * local folder.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nokia.em.bts.coreasset.message.KeepAliveMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCommand;
import com.nokia.em.bts.coreasset.message.TechLogRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FileListRequest;
import com.nokia.em.bts.rp.master.message.FileListResponse;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tech log file download: TechLogFileScenario and TechLogFileTransfer. */
class TechLogFileScenarioTest {

  @TempDir
  Path dir;

  private final BtsConnection connection = new BtsConnection();

  private final ScenarioFactory factory = new ScenarioFactory(connection);

  private final Calls calls = new Calls();

  /**
   * Overrides nothing, and no test here checks any call made on it.
   */
  private final TechLogTarget target = new TechLogTarget() {
  };

  private final FileTransferCallback callback = new FileTransferCallback() {
    public void onTransferStart() {
      calls.add("onTransferStart", null);
    }

    public void onTransferEnd() {
      calls.add("onTransferEnd", null);
    }

    public void fileSetTransferFailed(int code) {
      calls.add("fileSetTransferFailed", code);
    }
  };

  @Test
  void twoFilesAreFetchedIntoAZip() throws Exception {
    File a = btsFile("a.log", "alpha");
    File b = btsFile("b.log", "beta");
    String local = dir.resolve("local").toString();
    // The BTS id names the archive, which the test opens below as 7.zip.
    connection.setBTSId(7);
    factory.createTechLogFileScenario(target, callback, a.getParent(), local, List.of("a.log", "b.log"), true).start();
    playBts(true, a, b);

    calls.next("onTransferStart");
    calls.next("onTransferEnd");
    Map<String, String> zipped = new HashMap<>();
    try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(local, "7.zip")))) {
      for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
        // Maps each entry name to its content, so the single equality below checks names, contents
        // and that no extra entry was written.
        zipped.put(entry.getName(), new String(zip.readAllBytes()));
      }
    }
    // with the path separators empty, a file keeps its whole BTS path as its name
    assertEquals(Map.of(a.getPath(), "alpha", b.getPath(), "beta"), zipped);
  }

  @Test
  void transferFetchesTwoFilesIntoTheFolder() throws Exception {
    File a = btsFile("a.log", "alpha");
    File b = btsFile("b.log", "beta");
    File local = dir.resolve("local").toFile();
    factory.createTechLogFileTransfer(target, callback, a.getParent(), local.getPath(), false, List.of("a.log", "b.log")).start();
    playBts(true, a, b);

    calls.next("onTransferStart");
    calls.next("onTransferEnd");
    // new File(local, a.getPath()) joins the two paths, so the copy is expected under the local
    // folder followed by the file's whole BTS path.
    assertEquals("alpha", Files.readString(new File(local, a.getPath()).toPath()));
    assertEquals("beta", Files.readString(new File(local, b.getPath()).toPath()));
  }

  @Test
  void transferStopTellsTheBtsAndEndsTheDownload() throws Exception {
    File a = btsFile("a.log", "alpha");
    File local = dir.resolve("local").toFile();
    // No file names are passed here; the only file is the one playBts offers.
    Scenario transfer = factory.createTechLogFileTransferFlags(target, callback, a.getParent(), local.getPath(), false, false);
    transfer.start();
    // false leaves the offered set open, so the download is still running and only stop ends it.
    int id = playBts(false, a);
    calls.next("onTransferStart");
    // stop waits for the BTS's answer, so it runs on another thread while this thread plays the
    // BTS.
    CompletableFuture<Boolean> stopped = CompletableFuture.supplyAsync(transfer::stop);
    // Stopping is expected to send a FileListRequest with reply code 120, where each file's
    // acknowledgement carried 119.
    assertEquals(120, assertInstanceOf(FileListRequest.class, connection.nextSent(5000)).getReplyCode());
    Thread.sleep(200); // let stop() begin its wait for the answer: a notify before that wait is lost
    connection.reply(id, new ErrorMessage(id, true, 0));
    // stop() returns once the archive thread has stored the fetched file and ended
    assertTrue(stopped.get(1, TimeUnit.SECONDS));
    calls.next("onTransferEnd");
    assertEquals("alpha", Files.readString(new File(local, a.getPath()).toPath()));
  }

  /**
   * Every file goes into dir/bts, so a.getParent() is the BTS folder the scenario is told to fetch
   * from; the folder is created first.
   */
  private File btsFile(String name, String content) throws Exception {
    Path file = dir.resolve("bts").resolve(name);
    Files.createDirectories(file.getParent());
    return Files.writeString(file, content).toFile();
  }

  /** Accepts the request, then offers the files one by one and takes each acknowledgement; returns the scenario id. */
  private int playBts(boolean lastEndsTheSet, File... files) throws Exception {
    // The scenario's first message must be the TechLogRequest; its id keys every reply that
    // follows.
    BtsMessage request = connection.nextSent(5000);
    assertInstanceOf(TechLogRequest.class, request);
    int id = request.getScenarioId();
    connection.reply(id, new ErrorMessage(id, true, 0));
    // After the positive acknowledgement, a ScenarioCommand is expected before any file is
    // offered.
    assertInstanceOf(ScenarioCommand.class, connection.nextSent(5000));
    for (int i = 0; i < files.length; i++) {
      FileTransferInfo info = new FileTransferInfo();
      info.setPath(files[i].getPath());
      connection.reply(id, new FileListResponse(id, 36, List.of(info), lastEndsTheSet && i == files.length - 1));
      // For each offered file, a KeepAliveMessage and then a FileListRequest acknowledging it with
      // 119 are expected, in that order.
      assertInstanceOf(KeepAliveMessage.class, connection.nextSent(5000));
      FileListRequest ack = assertInstanceOf(FileListRequest.class, connection.nextSent(5000));
      assertEquals(119, ack.getReplyCode());
    }
    return id;
  }
}
