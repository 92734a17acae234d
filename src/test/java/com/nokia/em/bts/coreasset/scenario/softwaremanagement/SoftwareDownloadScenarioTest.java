/*
 * Checks the software download scenarios against an in-memory BtsConnection, reusing the Recorder
 * from SoftwareFileTransferScenarioTest as the SoftwareTarget. The test answers the scenario's
 * LabelledMessage with a FileTransferSettingsMessage that names a file in a temporary folder
 * standing for the BTS side. It then follows the reported start, the local copy and the
 * FileListRequest that comes after.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nokia.em.bts.coreasset.message.FileTransferSettingsMessage;
import com.nokia.em.bts.coreasset.message.LabelledMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FileListRequest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoftwareDownloadScenarioTest {

  private final BtsConnection connection = new BtsConnection();

  private final ScenarioFactory factory = new ScenarioFactory(connection);

  private final SoftwareFileTransferScenarioTest.Recorder recorder = new SoftwareFileTransferScenarioTest.Recorder();

  @TempDir
  Path bts;

  @Test
  void theNamedFileIsFetchedWithItsProgressAndAccessRequested() throws Exception {
    Path file = Files.writeString(bts.resolve("release.zip"), "release");
    factory.createSoftwareScenario(recorder).start();
    BtsMessage request = connection.nextSent(5000);
    assertInstanceOf(LabelledMessage.class, request);
    FileTransferInfo info = new FileTransferInfo();
    info.setPath(file.toString());
    // The settings name the file and enable the transfer, so the start is reported with size 7,
    // the byte length of "release".
    connection.reply(request.getScenarioId(), new FileTransferSettingsMessage(request.getScenarioId(), info, true));

    assertEquals("fileTransferStarted " + file + " 7", recorder.next());
    // The succeeded callback carries the path of the local copy. The copy is read back to compare
    // contents and then deleted together with its folder.
    String succeeded = recorder.next();
    assertTrue(succeeded.startsWith("fileTransferSucceeded "));
    Path copy = Path.of(succeeded.substring("fileTransferSucceeded ".length()));
    assertEquals("release", Files.readString(copy));
    // After the copy the scenario sends a FileListRequest on the same scenario id, naming the file
    // by its bare name, not its path.
    BtsMessage access = connection.nextSent(5000);
    assertEquals(request.getScenarioId(), access.getScenarioId());
    assertEquals(List.of("release.zip"), ((FileListRequest) access).getFileNames());
    Files.delete(copy);
    Files.delete(copy.getParent());
  }

  @Test
  void aDisabledTransferFailsTheFile() throws Exception {
    factory.createSoftwareDownload(recorder).start();
    int id = connection.nextSent(5000).getScenarioId();
    FileTransferInfo info = new FileTransferInfo();
    info.setPath(bts.resolve("release.zip").toString());
    // With the transfer flag false, the file is reported as failed under its bare name.
    connection.reply(id, new FileTransferSettingsMessage(id, info, false));
    assertEquals("fileTransferFailed release.zip", recorder.next());
  }
}
