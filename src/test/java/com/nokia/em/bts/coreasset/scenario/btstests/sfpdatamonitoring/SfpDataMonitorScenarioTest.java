/*
 * Tests the SFP data monitor scenario against a BtsConnection answered by hand. Listener callbacks
 * go into one queue: plain strings for status events, and the MonitorDataNode object itself for
 * data. Starting sends a StartScenarioMessage, and its acknowledgement yields onComplete. Pushed
 * notifications on the scenario id then reach the listener as MonitorDataNode objects. Stopping
 * sends a RunScenarioMessage, and its acknowledgement yields onAbort and the removal of the
 * notification listener. Unanswered start and stop messages report 28, and offline mode reports 85
 * without sending anything.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.RunScenarioMessage;
import com.nokia.em.bts.coreasset.message.ScenarioNotification;
import com.nokia.em.bts.coreasset.message.StartScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;

class SfpDataMonitorScenarioTest {

  private final BtsConnection connection = new BtsConnection();

  /**
   * The queue holds Object so data nodes can be queued as-is next to the string events.
   */
  private final BlockingQueue<Object> calls = new LinkedBlockingQueue<>();

  private final DataMonitorListener listener = new DataMonitorListener() {
    public void notifyStarted(int status) {
      calls.add("started " + status);
    }

    public void notifyStopped(int status) {
      calls.add("stopped " + status);
    }

    public void onComplete() {
      calls.add("complete");
    }

    public void onAbort() {
      calls.add("abort");
    }

    public void notifyDataReceived(MonitorDataNode node) {
      calls.add(node);
    }
  };

  private Object next() throws InterruptedException {
    return calls.poll(5, TimeUnit.SECONDS);
  }

  @Test
  void monitoringDeliversPushedDataUntilStopped() throws Exception {
    Scenario scenario = new ScenarioFactory(connection, BtsMessage.NodeType.TRS).createSfpDataMonitor(listener);
    scenario.start();
    BtsMessage start = connection.nextSent(5000);
    assertInstanceOf(StartScenarioMessage.class, start);
    assertEquals(BtsMessage.NodeType.TRS, start.getNodeType());
    int id = start.getScenarioId();
    // An ErrorMessage with true and 0 acknowledges the start, and the listener then receives
    // onComplete.
    connection.reply(id, new ErrorMessage(id, true, 0));
    assertEquals("complete", next());

    Node data = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("data");
    connection.pushNotification(new ScenarioNotification(id, data));
    // assertSame shows the MonitorDataNode wraps the very Node that was pushed, not a copy.
    assertSame(data, ((MonitorDataNode) next()).getNode());

    scenario.stop();
    BtsMessage stop = connection.nextSent(5000);
    assertInstanceOf(RunScenarioMessage.class, stop);
    assertEquals(id, stop.getScenarioId());
    connection.reply(id, new ErrorMessage(id, true, 0));
    assertEquals("abort", next());
    // The listener may be removed after onAbort has already been called, so the test polls for up
    // to 5 s before asserting that none is left.
    for (int i = 0; i < 500 && !connection.getNotificationListeners().isEmpty(); i++) {
      Thread.sleep(10);
    }
    assertTrue(connection.getNotificationListeners().isEmpty());
  }

  @Test
  void unansweredStartAndStopAreReportedAsFailed() throws Exception {
    ScenarioFactory factory = new ScenarioFactory(connection);
    factory.createSfpDataMonitor(listener).start();
    // An unanswered start is reported through notifyStarted with 28.
    connection.noAnswer(connection.nextSent(5000).getScenarioId());
    assertEquals("started 28", next());

    Scenario scenario = factory.createSfpDataMonitor(listener);
    scenario.start();
    int id = connection.nextSent(5000).getScenarioId();
    connection.reply(id, new ErrorMessage(id, true, 0));
    assertEquals("complete", next());
    scenario.stop();
    assertInstanceOf(RunScenarioMessage.class, connection.nextSent(5000));
    // Here only the stop goes unanswered, and it is reported through notifyStopped with 28.
    connection.noAnswer(id);
    assertEquals("stopped 28", next());
  }

  @Test
  void offlineReports85AndLeavesTheBtsAlone() throws Exception {
    // The offline flag is global, so finally always sets it back and later tests run online.
    CoreAssetUtil.setOffline(true);
    try {
      new ScenarioFactory(connection).createSfpDataMonitor(listener).start();
      assertEquals("started 85", next());
      // Offline, nothing is sent within 200 ms, and notifyStarted 85 is the only callback.
      assertNull(connection.nextSent(200));
      assertNull(calls.poll());
    } finally {
      CoreAssetUtil.setOffline(false);
    }
  }
}
