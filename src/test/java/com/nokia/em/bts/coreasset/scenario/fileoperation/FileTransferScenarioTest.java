/*
 * Tests the single-file upload scenarios. Every factory form sends a FileTransferRequest, serves
 * the named file from the folder of the newest FileTransferSession, and reports the
 * FileListRequest answer to a FileTransferListener. A reply code of 36 leads to a success report,
 * and 40 leads to a failure that carries the code. A second test takes the scenario's snapshot
 * part from CoreAssetUtil and saves the uploaded file into a snapshot folder. A third test uses a
 * session whose prepare throws, and checks both the failure report and that the session is closed
 * afterwards. The upload recorder and the snapshot recorder share a single queue, so their calls
 * interleave in one order.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferFactory;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferSession;
import com.nokia.em.bts.rp.master.message.FileListRequest;
import com.nokia.em.bts.rp.master.message.FileTransferRequest;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaveListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaveable;
import com.nokia.em.poseidon.services.snapshot.context.SnapshotSaveContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileTransferScenarioTest {

  private final BtsConnection connection = new BtsConnection();

  private final ScenarioFactory factory = new ScenarioFactory(connection);

  /**
   * Shared by the inner Recorder and SaveRecorder classes; the test waits on it with a five-second
   * poll.
   */
  private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

  @TempDir
  Path folder;

  @Test
  void everyUploadFormSendsItsRequestAndReportsTheReply() throws Exception {
    String path = Files.writeString(folder.resolve("unit.bin"), "data").toString();
    Recorder recorder = new Recorder();
    // One recorder serves all four uploads. Each upload call consumes its own report before the
    // next scenario starts, so reports from different uploads cannot mix.
    assertEquals("succeeded " + path + " 0 done", upload(factory.createFileTransfer(recorder, 3, path), 36));
    assertEquals("succeeded " + path + " 0 done", upload(factory.createFileTransferChecked(recorder, 3, path, false), 36));
    assertEquals("succeeded " + path + " 0 done",
        upload(factory.createFileTransferWithTimeout(recorder, 3, path, true, null, null, null, 5000), 36));
    // With code 40 the scenario calls fileTransferFailed, passing the reply code as errorCode and
    // then the reply's result code 0 and text "done".
    assertEquals("failed 40 0 done",
        upload(factory.createFileTransferWithChecksum(recorder, 3, path, true, null, null, null), 40));
  }

  @Test
  void theSnapshotSaveCopiesTheUploadedFileIntoTheSnapshotFolder() throws Exception {
    String path = Files.writeString(folder.resolve("upload.bin"), "data").toString();
    // The last three arguments turn up later as the snapshot task name, the subfolder and the
    // copy's file name.
    Scenario scenario = factory.createFileTransferWithChecksum(new Recorder(), 3, path, true, "transfer-7", "uploads", "copy.bin");
    // The part is read right after the scenario is created and before it starts. The last entry of
    // the list is taken, so this relies on no other part being added after it.
    List<SnapshotSaveable> parts = CoreAssetUtil.getSnapshotParts();
    SnapshotSaveable saver = parts.get(parts.size() - 1);
    assertEquals("succeeded " + path + " 0 done", upload(scenario, 36));

    Path snapshot = Files.createDirectory(folder.resolve("snapshot"));
    saver.save(snapshot.toString(), SnapshotSaveContext.AVAILABLE_DATA, new SaveRecorder());
    // Saving reports its task with state 7 and limit 10000, then a message with state 8, then
    // finishes, all through the shared queue.
    assertEquals("start transfer-7 7 10000", calls.poll(5, TimeUnit.SECONDS));
    assertEquals("state transfer-7 8", calls.poll(5, TimeUnit.SECONDS));
    assertEquals("finished", calls.poll(5, TimeUnit.SECONDS));
    assertEquals("data", Files.readString(snapshot.resolve("uploads").resolve("copy.bin")));
    // Removes this part from the shared list. Without this, a later test that looks for the last
    // snapshot part would find this one.
    CoreAssetUtil.unregisterScenario(saver);
  }

  @Test
  void aSessionThatCannotBePreparedFailsTheUploadAndIsClosed() throws Exception {
    String path = Files.writeString(folder.resolve("unit.bin"), "data").toString();
    // The sessions are added to getSessions() by hand so the test can inspect the session after
    // the failure. Its prepare throws, so the upload cannot get as far as sending.
    FileTransferFactory failing = new FileTransferFactory() {
      @Override
      public FileTransferSession createSession() {
        FileTransferSession session = new FileTransferSession() {
          @Override
          public int prepare() {
            throw new IllegalStateException("no port");
          }
        };
        getSessions().add(session);
        return session;
      }
    };
    BtsConnection host = new BtsConnection() {
      @Override
      public FileTransferFactory getFileTransferFactory() {
        return failing;
      }
    };
    // The failure is reported as error code 30, result code -1 and an empty description.
    new ScenarioFactory(host).createFileTransfer(new Recorder(), 3, path).start();
    assertEquals("failed 30 -1 ", calls.poll(5, TimeUnit.SECONDS));
    // A session whose prepare failed must still end up closed, so a failed upload leaves no open
    // session behind.
    assertFalse(failing.getSessions().get(0).isOpen());
  }

  /** Starts the upload, plays the BTS: fetches the named file from the session's folder and answers the code. */
  private String upload(Scenario scenario, int replyCode) throws Exception {
    // Starting comes first because the request exists only once the scenario runs. A null from
    // nextSent fails the instance check below.
    scenario.start();
    FileTransferRequest request = assertInstanceOf(FileTransferRequest.class, connection.nextSent(5000));
    // The newest session is the one this upload opened. Its folder holds the file under the name
    // the request announces.
    List<FileTransferSession> sessions = connection.getFileTransferFactory().getSessions();
    File served = new File(sessions.get(sessions.size() - 1).getFolder(), request.getInfo().getFileName());
    assertEquals("data", Files.readString(served.toPath()));
    // The reply code is the value under test. The 0 and "done" come back as the reported result
    // code and description.
    connection.reply(request.getScenarioId(), new FileListRequest(request.getScenarioId(), replyCode, 0, "done"));
    // Returns the single report of this upload, or null after five seconds.
    return calls.poll(5, TimeUnit.SECONDS);
  }

  /**
   * An inner class rather than static, so that it writes into the test's shared queue.
   */
  class Recorder implements FileTransferListener {

    public void fileTransferFailed(int errorCode, int resultCode, String resultCodeDesc) {
      calls.add("failed " + errorCode + " " + resultCode + " " + resultCodeDesc);
    }

    public void fileTransferSucceeded(String filePath, int resultCode, String resultCodeDesc) {
      calls.add("succeeded " + filePath + " " + resultCode + " " + resultCodeDesc);
    }
  }

  /**
   * Records the task, state and limit of startTask and the text and state of addMessage. The
   * localised flags are not recorded.
   */
  class SaveRecorder implements SnapshotSaveListener {

    public void startTask(String task, int state, int limit, boolean localised) {
      calls.add("start " + task + " " + state + " " + limit);
    }

    public void addMessage(String message, int state, boolean localised) {
      calls.add("state " + message + " " + state);
    }

    public void taskFinished(SnapshotSaveable part) {
      calls.add("finished");
    }

    public void taskCancelled(SnapshotSaveable part) {
      calls.add("cancelled");
    }
  }
}
