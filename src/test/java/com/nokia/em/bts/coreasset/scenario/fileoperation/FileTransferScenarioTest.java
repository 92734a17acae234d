package com.nokia.em.bts.coreasset.scenario.fileoperation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaveListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaveable;
import com.nokia.em.poseidon.services.snapshot.context.SnapshotSaveContext;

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

  private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

  @TempDir
  Path folder;

  // The temporary copy's folder is read from a system property whose (hidden) name is empty, so every
  // upload ends before a request is sent.
  @Test
  void anUploadStopsBeforeTheRequestAtTheHiddenTemporaryFolderName() throws Exception {
    Path file = Files.writeString(folder.resolve("unit.bin"), "data");
    factory.createFileTransfer(new Recorder(), 3, file.toString()).start();
    assertEquals("failed 30 -1 ", calls.poll(5, TimeUnit.SECONDS));
    assertNull(connection.nextSent(0));
  }

  @Test
  void theSnapshotSaveCopiesTheUploadedFileIntoTheSnapshotFolder() throws Exception {
    Path upload = Files.writeString(folder.resolve("upload.bin"), "data");
    // the factory's sha1, md5 and basePath are the scenario's transfer id, snapshot folder and file name
    FileTransferScenario scenario = (FileTransferScenario) factory.createFileTransferWithChecksum(new Recorder(), 3,
        upload.toString(), false, "transfer-1", "uploads", "copy.bin");
    List<SnapshotSaveable> parts = CoreAssetUtil.getSnapshotParts();
    SnapshotSaveable saver = parts.get(parts.size() - 1);
    scenario.tempFile = upload.toFile();

    Path snapshot = Files.createDirectory(folder.resolve("snapshot"));
    saver.save(snapshot.toString(), SnapshotSaveContext.AVAILABLE_DATA, new SaveRecorder());
    assertEquals("start transfer-1 7 10000", calls.poll(5, TimeUnit.SECONDS));
    assertEquals("state transfer-1 8", calls.poll(5, TimeUnit.SECONDS));
    assertEquals("finished", calls.poll(5, TimeUnit.SECONDS));
    assertEquals("data", Files.readString(snapshot.resolve("uploads").resolve("copy.bin")));
    CoreAssetUtil.unregisterScenario(saver);
  }

  class Recorder implements FileTransferListener {

    public void fileTransferFailed(int hwState, int afState, String failStatusMessage) {
      calls.add("failed " + hwState + " " + afState + " " + failStatusMessage);
    }

    public void fileTransferSucceeded(String filePath, int resultCode, String resultCodeDesc) {
      calls.add("succeeded " + filePath + " " + resultCode + " " + resultCodeDesc);
    }
  }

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
