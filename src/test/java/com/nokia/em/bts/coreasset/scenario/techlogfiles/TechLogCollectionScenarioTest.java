/*
 * Checks the tech log collection scenarios: a collection over log file entries, one over the file
 * ids of a single name, and a filter collection. The connection is subclassed so that every
 * deleteScenario lands in the same Calls queue as the controller's reportResult. This lets a test
 * assert the order of releases and results. Each test plays the BTS: it reads the sent request and
 * replies under that request's scenario id.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.nokia.em.bts.coreasset.message.ScenarioRequest;
import com.nokia.em.bts.coreasset.message.ScenarioResponse;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TechLogCollectionScenarioTest {

  private final Calls calls = new Calls();

  private final BtsConnection connection = new BtsConnection() {
    @Override
    public void deleteScenario(int scenarioId) {
      calls.add("deleteScenario", scenarioId);
      super.deleteScenario(scenarioId);
    }
  };

  private final ScenarioFactory factory = new ScenarioFactory(connection);

  /**
   * Only reportResult is recorded; start, counters and stop are ignored, so these tests check
   * nothing about them.
   */
  private final ScenarioController controller = new ScenarioController() {
    public void onStart(int scenarioId) {
    }

    public void onCounters(Map<Long, Long> counters) {
    }

    public void onStop(int scenarioId) {
    }

    public void reportResult(int result) {
      calls.add("reportResult", result);
    }
  };

  @Test
  void oneRequestPerFileNameThenTheBtsStatus() throws Exception {
    // Three entries but only two names, "a" twice and "b" once, so two requests are expected, one
    // per distinct name.
    List<LogFileEntry> files = List.of(new LogFileEntry(1, 10, "a"), new LogFileEntry(2, 20, "a"), new LogFileEntry(3, 30, "b"));
    new ScenarioFactory(connection, BtsMessage.NodeType.TRS).createTechLogByNodeType(controller, 2, files).start();
    int[] ids = new int[2];
    for (int i = 0; i < 2; i++) {
      BtsMessage sent = connection.nextSent(5000);
      assertInstanceOf(ScenarioRequest.class, sent);
      assertEquals(BtsMessage.NodeType.TRS, sent.getNodeType());
      ids[i] = sent.getScenarioId();
      connection.reply(sent.getScenarioId(), new ScenarioResponse(sent.getScenarioId(), 36));
    }
    // the first name's scenario is released before the second name's result
    assertEquals(ids[0], calls.next("deleteScenario"));
    assertEquals(36, calls.next("reportResult"));
    assertEquals(ids[1], calls.next("deleteScenario"));
    // A zero timeout checks at once that nothing more was sent, so no third request came for the
    // repeated name.
    assertNull(connection.nextSent(0));
  }

  // createTechLogWithFilter takes the constructor that builds the entries from a map of file ids:
  // they all carry the one name, so there is one request
  @Test
  void theFileIdsOfOneNameAreOneRequest() throws Exception {
    factory.createTechLogWithFilter(controller, "a", 2, Map.of(1L, 10L, 2L, 20L)).start();
    BtsMessage sent = connection.nextSent(5000);
    assertInstanceOf(ScenarioRequest.class, sent);
    connection.reply(sent.getScenarioId(), new ScenarioResponse(sent.getScenarioId(), 36));
    assertEquals(36, calls.next("reportResult"));
    assertNull(connection.nextSent(0));
  }

  @Test
  void filterCollectionFailsWith68() throws Exception {
    factory.createTechLogFilterWithId(controller, "filter", 3).start();
    BtsMessage sent = connection.nextSent(5000);
    assertInstanceOf(ScenarioRequest.class, sent);
    // ErrorMessage2 carries only the scenario id; the controller is expected to get 68 as its
    // result.
    connection.reply(sent.getScenarioId(), new ErrorMessage2(sent.getScenarioId()));
    assertEquals(68, calls.next("reportResult"));
  }
}
