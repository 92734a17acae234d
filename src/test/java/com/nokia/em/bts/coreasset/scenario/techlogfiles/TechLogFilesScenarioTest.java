/*
 * Checks two tech log jobs. The file list scenario hands a TechLogFilesMessage's list to
 * onTechLogFiles, or an error code to onFailure. The file status request sorts a
 * TechLogFileListMessage into reportError or reportStatus. The handler records each call in Calls.
 * The reportStatus and reportError overloads that take a list record only its size, so those
 * assertions compare counts, not contents.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.nokia.em.bts.coreasset.message.ScenarioRequestMessage;
import com.nokia.em.bts.coreasset.message.ScenarioStartRequest;
import com.nokia.em.bts.coreasset.message.TechLogFileListMessage;
import com.nokia.em.bts.coreasset.message.TechLogFilesMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The file list (TechLogFilesScenario) and file status (TechLogFileRequest) jobs. */
class TechLogFilesScenarioTest {

  private final BtsConnection connection = new BtsConnection();

  private final ScenarioFactory factory = new ScenarioFactory(connection);

  private final Calls calls = new Calls();

  private final TechLogHandler handler = new TechLogHandler() {
    public void onTechLogFiles(List<TechLogConfig> techLogFiles) {
      calls.add("onTechLogFiles", techLogFiles);
    }

    public void onFailure(int errorCode) {
      calls.add("onFailure", errorCode);
    }

    public void reportStatus(List<TechLogConfig> techLogFiles) {
      calls.add("reportStatus", techLogFiles.size());
    }

    public void reportStatus(int code) {
      calls.add("reportStatus", code);
    }

    public void reportError(List<TechLogConfig> techLogFiles) {
      calls.add("reportError", techLogFiles.size());
    }

    public void reportError(int errorCode) {
      calls.add("reportError", errorCode);
    }
  };

  @Test
  void fileListReachesTheHandlerAndAnErrorItsCode() throws Exception {
    factory.createTechLogFiles(handler).start();
    int id = connection.nextSent(5000).getScenarioId();
    List<TechLogConfig> files = List.of(new TechLogConfig("a", TechLogConfig.TechLogFileStatus.INACTIVE));
    connection.reply(id, new TechLogFilesMessage(id, files, List.of()));
    // assertSame shows the handler gets the very list the message carried.
    assertSame(files, calls.next("onTechLogFiles"));

    factory.createTechLogFiles(handler).start();
    BtsMessage sent = connection.nextSent(5000);
    // The second run must also begin with a ScenarioStartRequest, and a negative ErrorMessage's
    // code, 41, is expected to reach onFailure unchanged.
    assertInstanceOf(ScenarioStartRequest.class, sent);
    connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), false, 41));
    assertEquals(41, calls.next("onFailure"));
  }

  @Test
  void fileStatusListIsReportedAsTheCodeSorts() throws Exception {
    List<TechLogConfig> items = List.of(new TechLogConfig("a", 36));
    // Built on a factory for node type TRS, and the request is expected to carry that node type.
    new ScenarioFactory(connection, BtsMessage.NodeType.TRS).createTechLogFileRequest(handler, items).start();
    BtsMessage sent = connection.nextSent(5000);
    assertInstanceOf(ScenarioRequestMessage.class, sent);
    assertEquals(BtsMessage.NodeType.TRS, sent.getNodeType());
    int id = sent.getScenarioId();
    // a file not in state 36 makes the list incomplete: reportError; a complete list goes to reportStatus
    connection.reply(id, new TechLogFileListMessage(id, Map.of("a", 36, "b", 37)));
    // The count is 2 although only "a" was requested, so the reported list is the whole reply, not
    // the request.
    assertEquals(2, calls.next("reportError"));

    // This second run uses the plain factory, and its node type is not checked.
    factory.createTechLogFileRequest(handler, items).start();
    id = connection.nextSent(5000).getScenarioId();
    connection.reply(id, new TechLogFileListMessage(id, Map.of("a", 36)));
    // The reply holds one entry, so reportStatus is expected with a list of one.
    assertEquals(1, calls.next("reportStatus"));
  }
}
