/*
 * Checks the file-set transfer from start to finish. The scenario sends a FileSetStartMessage on
 * the factory's node and receives a FileSetResponse that lists files. It copies each file into the
 * target folder and reports start and success per file. It then sends a FileListRequest naming the
 * original paths, and it reports the set finished once that request gets no answer. The listed
 * paths point at files in one temporary folder, so each transfer can be checked by comparing file
 * contents. The scenario keeps the first file's info in a static slot of ScenarioFactory, and the
 * after-each hook clears that slot so one test's state cannot leak into the next.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.nokia.em.bts.coreasset.message.FileSetStartMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FileListRequest;
import com.nokia.em.bts.rp.master.message.FileSetResponse;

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

class FileSetTransferScenarioTest {

  private final BtsConnection connection = new BtsConnection();

  private final ScenarioFactory factory = new ScenarioFactory(connection);

  private final Recorder listener = new Recorder();

  /**
   * Source and target are separate temporary folders. This keeps every copy apart from its
   * original under the same file name, so the expected copy is always target/<name>.
   */
  @TempDir
  Path bts;

  @TempDir
  Path target;

  /** The scenario stores the set's first file info in the factory: forget it after each test. */
  @AfterEach
  void forgetTheStoredTransferInfo() {
    ScenarioFactory.setFileTransferInfo(null);
  }

  @Test
  void theFilesOfTheSetAreCopiedIntoTheTargetFolderAndConfirmed() throws Exception {
    Path first = Files.writeString(bts.resolve("alarms.log"), "first");
    Path second = Files.writeString(bts.resolve("config.xml"), "second");
    // A factory bound to the TRS node; the start message must carry that node and not the default.
    new ScenarioFactory(connection, BtsMessage.NodeType.TRS).createFileSetTransferNamed(listener, "logs", target.toFile()).start();

    BtsMessage start = connection.nextSent(5000);
    assertInstanceOf(FileSetStartMessage.class, start);
    assertEquals(BtsMessage.NodeType.TRS, start.getNodeType());
    int id = start.getScenarioId();
    FileTransferInfo firstInfo = info(first);
    // Tagging only the first info with a user lets the test check later that this very object, and
    // not the second file's info, was stored in the factory.
    firstInfo.setUser("first");
    connection.reply(id, new FileSetResponse(id, 36, List.of(firstInfo, info(second))));

    // Each file must report "started" and then "succeeded" before the next file begins. Success
    // names the copy first and the original second.
    for (Path file : List.of(first, second)) {
      File copy = target.resolve(file.getFileName()).toFile();
      assertEquals("started " + file, listener.next());
      assertEquals("succeeded " + copy + " " + file, listener.next());
      assertEquals(Files.readString(file), Files.readString(copy.toPath()));
    }
    assertEquals("first", ScenarioFactory.getFileTransferInfo().getUser());
    BtsMessage confirm = connection.nextSent(5000);
    assertEquals(List.of(first.toString(), second.toString()), ((FileListRequest) confirm).getFileNames());
    // The confirmation going unanswered is what ends the set. Only then does the listener receive
    // filesetTransferFinished.
    connection.noAnswer(id);
    assertEquals("finished", listener.next());
  }

  @Test
  void aSetWithoutFilesReportsItsCode() throws Exception {
    factory.createFileSetTransfer(listener, 121).start();
    int id = connection.nextSent(5000).getScenarioId();
    // A response with an empty file list produces no per-file calls and ends in
    // filesetTransferFailed(66). The 36 carried in the response is not what gets reported.
    connection.reply(id, new FileSetResponse(id, 36, List.of()));
    assertEquals("failed 66", listener.next());
  }

  private static FileTransferInfo info(Path file) {
    FileTransferInfo info = new FileTransferInfo();
    info.setPath(file.toString());
    return info;
  }

  /**
   * Each listener method becomes one string in the queue. The two fileTransferSucceeded overloads
   * differ by a trailing result code, so an assertion can tell which one ran.
   */
  static class Recorder implements FileSetListener {

    final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

    /**
     * Returns null after five seconds without a call, so a missing report fails the equality check
     * instead of blocking the test.
     */
    String next() throws InterruptedException {
      return calls.poll(5, TimeUnit.SECONDS);
    }

    public void fileTransferStarted(String path) {
      calls.add("started " + path);
    }

    public void fileTransferFailed(String fileName) {
      calls.add("file failed " + fileName);
    }

    public void fileTransferSucceeded(String fileName, String originalFileName) {
      calls.add("succeeded " + fileName + " " + originalFileName);
    }

    public void fileTransferSucceeded(String fileName, String originalFileName, int resultCode) {
      calls.add("succeeded " + fileName + " " + originalFileName + " " + resultCode);
    }

    public void filesetTransferFinished() {
      calls.add("finished");
    }

    public void filesetTransferFailed(int resultCode) {
      calls.add("failed " + resultCode);
    }
  }
}
