/*
 * Tests the VSWR monitor scenario over an in-memory BtsConnection, with the test answering each
 * query the scenario sends to the BTS. The anonymous callback turns every notification into a
 * string in a blocking queue. Assertions can then wait for callbacks that arrive on the scenario's
 * own thread and check their order. One test drives polling of two antennas until stop, and the
 * other shows an error reply ending the monitoring.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nokia.em.bts.coreasset.message.FloatValueMessage;
import com.nokia.em.bts.coreasset.message.VswrQueryMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class VswrMonitorScenarioTest {

  private final BtsConnection connection = new BtsConnection();

  private final ScenarioFactory factory = new ScenarioFactory(connection);

  /**
   * Callback strings pile up in arrival order and next() takes them first in, first out, so the
   * expected strings must follow the order in which the callbacks happen.
   */
  private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

  private final VswrMonitorCallback callback = new VswrMonitorCallback() {
    public void notifyDataReceived(int antennaId, float vswr) {
      calls.add(antennaId + " " + vswr);
    }

    public void notifyStopped(int status) {
      calls.add("notifyStopped " + status);
    }

    public void onAbort() {
      calls.add("onAbort");
    }
  };

  @Test
  void pollsTheListedAntennasUntilStopped() throws Exception {
    // With antennas 1 and 2, the replies 1.5, 1.25 and 1.75 are reported for antennas 1, 2 and
    // then 1 again, so polling wraps back to the start of the list.
    Scenario scenario = factory.createVswrMonitorWithInterval(List.of(1, 2), 10, callback);
    scenario.start();
    answer(1.5f);
    answer(1.25f);
    answer(1.75f);
    assertEquals("1 1.5", next());
    assertEquals("2 1.25", next());
    assertEquals("1 1.75", next());
    // A fourth query after three answers shows that polling keeps going until stop is called.
    assertInstanceOf(VswrQueryMessage.class, connection.nextSent(5000));
    assertTrue(scenario.stop());
    // A stop from the caller ends with onAbort, not with notifyStopped.
    assertEquals("onAbort", next());
  }

  @Test
  void aFailedRequestEndsTheMonitoring() throws Exception {
    factory.createVswrMonitor(List.of(3), callback).start();
    int id = connection.nextSent(5000).getScenarioId();
    // An ErrorMessage2 reply in place of a float value ends the scenario through notifyStopped,
    // with the status 68 that the test expects.
    connection.reply(id, new ErrorMessage2(id));
    assertEquals("notifyStopped 68", next());
  }

  /**
   * Waits up to five seconds for the next outgoing message, checks that it is a VSWR query and
   * replies on its scenario id so the answer reaches the scenario that asked.
   */
  private void answer(float vswr) throws InterruptedException {
    BtsMessage sent = connection.nextSent(5000);
    assertInstanceOf(VswrQueryMessage.class, sent);
    connection.reply(sent.getScenarioId(), new FloatValueMessage(sent.getScenarioId(), vswr));
  }

  private String next() throws InterruptedException {
    // poll returns null when no callback arrives within five seconds, so a missing callback fails
    // the assertEquals instead of hanging the test.
    return calls.poll(5, TimeUnit.SECONDS);
  }
}
