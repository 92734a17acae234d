package com.nokia.em.bts.coreasset.scenario.btstests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.nokia.em.bts.coreasset.message.AbortMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetConfigMessage;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FileListRequest;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BtsTestScenario4Test {

  private final BtsConnection connection = new BtsConnection();

  private final Recorder host = new Recorder();

  private int startCollection() throws Exception {
    new BtsTestScenario4(connection, host, "archive", 3, BtsMessage.NodeType.BTS).start();
    BtsMessage request = connection.nextSent(5000);
    assertInstanceOf(AbortMessage.class, request);
    assertEquals("started", host.next());
    return request.getScenarioId();
  }

  @Test
  void archiveIsFetchedAndAFailureModeReported(@TempDir Path folder) throws Exception {
    Path archive = Files.writeString(folder.resolve("archive.zip"), "logs");
    int id = startCollection();
    FileTransferInfo info = new FileTransferInfo();
    info.setPath(archive.toString());
    connection.reply(id, new CoreAssetConfigMessage(id, 34, info));
    assertEquals("file", host.next());
    assertEquals("logs", Files.readString(host.nextFile().toPath()));
    assertInstanceOf(FileListRequest.class, connection.nextSent(5000));

    id = startCollection();
    connection.reply(id, new CoreAssetConfigMessage(id, 42));
    assertEquals("collection 8", host.next());
  }
}
