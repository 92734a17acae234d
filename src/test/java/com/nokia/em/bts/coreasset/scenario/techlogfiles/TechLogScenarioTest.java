/*
 * Follows one tech log counter scenario from start to stop on a factory typed for TRS. The test
 * reads the ScenarioStartRequest to learn the scenario id. It replies first with a
 * TechLogFilesMessage, then with a later TechLogMessage, and checks which reporter overloads
 * receive the lists. Finally it stops the scenario and checks the stop request. The list overloads
 * record the list itself, so assertSame can show each list is passed on unchanged.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.nokia.em.bts.coreasset.message.ScenarioStartRequest;
import com.nokia.em.bts.coreasset.message.ScenarioStopRequest;
import com.nokia.em.bts.coreasset.message.TechLogFilesMessage;
import com.nokia.em.bts.coreasset.message.TechLogMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

import java.util.List;

import org.junit.jupiter.api.Test;

class TechLogScenarioTest {

  private final BtsConnection connection = new BtsConnection();

  private final Calls calls = new Calls();

  private final ScenarioReporter reporter = new ScenarioReporter() {
    public void setInitialValue(List<TechLogConfig> techLogFiles) {
      calls.add("setInitialValue", techLogFiles);
    }

    public void setInitialValue(int errorCode) {
      calls.add("setInitialValue", errorCode);
    }

    public void setCurrentValue(List<TechLogEntry> values) {
      calls.add("setCurrentValue", values);
    }

    public void setCurrentValue(int errorCode) {
      calls.add("setCurrentValue", errorCode);
    }
  };

  @Test
  void countersAreReportedUntilStop() throws Exception {
    Scenario scenario = new ScenarioFactory(connection, BtsMessage.NodeType.TRS).createTechLogScenario(reporter);
    scenario.start();
    BtsMessage start = connection.nextSent(5000);
    assertInstanceOf(ScenarioStartRequest.class, start);
    assertEquals(BtsMessage.NodeType.TRS, start.getNodeType());
    int id = start.getScenarioId();

    List<TechLogConfig> files = List.of(new TechLogConfig("a", TechLogConfig.TechLogFileStatus.ACTIVE));
    List<TechLogEntry> values = List.of(new TechLogEntry("x", 1));
    // One initial message is expected to give two calls in this order: the files to
    // setInitialValue, then the values to setCurrentValue.
    connection.reply(id, new TechLogFilesMessage(id, files, values));
    assertSame(files, calls.next("setInitialValue"));
    assertSame(values, calls.next("setCurrentValue"));

    List<TechLogEntry> later = List.of(new TechLogEntry("x", 2));
    // A later update on the same scenario id carries only values, and they are expected at
    // setCurrentValue.
    connection.reply(id, new TechLogMessage(id, later));
    assertSame(later, calls.next("setCurrentValue"));

    // stop runs on the test thread, and the stop request must name the same scenario id as the
    // start request.
    scenario.stop();
    BtsMessage stop = connection.nextSent(5000);
    assertInstanceOf(ScenarioStopRequest.class, stop);
    assertEquals(id, stop.getScenarioId());
  }
}
