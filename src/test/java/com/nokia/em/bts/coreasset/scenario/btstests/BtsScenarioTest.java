/*
 * Tests the lifecycle of a BtsScenario: start, acceptance by the BTS, registration, stop by
 * interrupt, status report and removal. Each test uses its own target (7, 8 or 9) because the
 * registry is a process-wide singleton. The tests check that the scenario's message loop thread
 * ends whether or not the BTS answers the interrupt. They also check that a duration timer fires
 * nothing once the scenario is over.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nokia.em.bts.coreasset.message.CreateScenarioMessage;
import com.nokia.em.bts.coreasset.message.FileOfferMessage;
import com.nokia.em.bts.coreasset.message.InterruptMessage;
import com.nokia.em.bts.coreasset.message.MessageFlags;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class BtsScenarioTest {

  private final BtsConnection connection = new BtsConnection();

  private final ScenarioFactory factory = new ScenarioFactory(connection);

  private final Recorder host = new Recorder();

  /**
   * The same singleton instance is seen by every test class in the JVM, so its entries outlive a
   * single test.
   */
  private final ScenarioRegistry registry = ScenarioRegistry.getInstance();

  /** Starts the scenario, accepts it as the BTS and waits until it can be stopped; returns its id. */
  private int startAndAccept(Scenario scenario, int target) throws Exception {
    scenario.start();
    BtsMessage create = connection.nextSent(5000);
    assertInstanceOf(CreateScenarioMessage.class, create);
    int id = create.getScenarioId();
    // Replying with a FileOfferMessage on the created id is the BTS accepting the scenario.
    connection.reply(id, new FileOfferMessage(id, 34, 0, null));
    // The factory names every BtsScenario with a hidden (empty) string.
    assertEquals("setup  " + target + " 1", host.next());
    // The scenario may register after telling the host, so the test waits until it can be found
    // before stopping it.
    assertTrue(Recorder.until(() -> registry.find(target, "") != null));
    return id;
  }

  /**
   * True once no live thread's name ends with BtsScenario$MessageLoop. Every thread in the JVM is
   * checked, so a loop still running from another scenario also keeps this false.
   */
  private static boolean loopEnded() throws InterruptedException {
    return Recorder.until(() -> Thread.getAllStackTraces().keySet().stream()
        .noneMatch(t -> t.getName().endsWith("BtsScenario$MessageLoop")));
  }

  @Test
  void scenarioRunsUntilStoppedAndIsThenRemoved() throws Exception {
    // Only the hidden (empty) mode leads to a BtsScenario.
    Scenario scenario = factory.createBtsScenarioByMode(host, host, 3, 7, "", 0);
    int id = startAndAccept(scenario, 7);
    // stop returns true and sends an InterruptMessage on the scenario's id.
    assertTrue(scenario.stop());
    BtsMessage interrupt = connection.nextSent(5000);
    assertInstanceOf(InterruptMessage.class, interrupt);
    assertEquals(id, interrupt.getScenarioId());
    // The MessageFlags confirmation leads to "status 7 1" and then removal from the registry.
    connection.reply(id, new MessageFlags(id, 34));
    assertEquals("status 7 1", host.next());
    assertTrue(Recorder.until(() -> registry.find(7, "") == null));
    assertTrue(loopEnded());
  }

  @Test
  void unansweredStopStillEndsTheMessageLoop() throws Exception {
    Scenario scenario = factory.createBtsScenarioByMode(host, host, 3, 8, "", 0);
    int id = startAndAccept(scenario, 8);
    // The interrupt is read and then left unanswered through noAnswer. The host still gets a
    // status, and the loop thread still ends.
    scenario.stop();
    connection.nextSent(5000);
    connection.noAnswer(id);
    assertEquals("status 8 1", host.next());
    assertTrue(loopEnded());
  }

  @Test
  void durationTimerDoesNotFireAfterTheScenarioEnded() throws Exception {
    // After the status report, nothing more reaches the Recorder within 1.5 seconds, so the timer
    // this scenario armed has not fired.
    Scenario scenario = factory.createBtsScenario(host, 9, 1, 1, 0L, 0L);
    int id = startAndAccept(scenario, 9);
    scenario.stop();
    connection.nextSent(5000);
    connection.reply(id, new MessageFlags(id, 34));
    assertEquals("status 9 1", host.next());
    // host.calls is polled directly because a null result here is the passing case.
    assertNull(host.calls.poll(1500, TimeUnit.MILLISECONDS));
  }
}
