/*
 * Checks that a file-operation list scenario sends one FileListRequest carrying the given names,
 * reply code 121 and the factory's node type. A FileSetResponse with 36 makes it report finished,
 * and an unanswered request makes it report failed 28.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FileListRequest;
import com.nokia.em.bts.rp.master.message.FileSetResponse;

import java.util.List;

import org.junit.jupiter.api.Test;

class FileOperationListScenarioTest {

  private final BtsConnection connection = new BtsConnection();

  private final Request listener = new Request();

  @Test
  void theListIsSentWithTheFileSetAndTheResultReported() throws Exception {
    new ScenarioFactory(connection, BtsMessage.NodeType.TRS).createFileOperationList(listener, List.of("a.log", "b.log")).start();
    FileListRequest sent = (FileListRequest) connection.nextSent(5000);
    assertEquals(List.of("a.log", "b.log"), sent.getFileNames());
    assertEquals(121, sent.getReplyCode());
    assertEquals(BtsMessage.NodeType.TRS, sent.getNodeType());
    // Code 36 with an empty file set is enough for the scenario to report finished.
    connection.reply(sent.getScenarioId(), new FileSetResponse(sent.getScenarioId(), 36, List.of()));
    assertEquals("finished", listener.next());

    new ScenarioFactory(connection).createFileOperationList(listener, List.of("a.log")).start();
    connection.noAnswer(connection.nextSent(5000).getScenarioId());
    assertEquals("failed 28", listener.next());
  }

  /**
   * This class has no body of its own. The recording and next come from
   * FileSetTransferScenarioTest.Recorder, and FileOperationRequest lets it be passed to
   * createFileOperationList.
   */
  static class Request extends FileSetTransferScenarioTest.Recorder implements FileOperationRequest {
  }
}
