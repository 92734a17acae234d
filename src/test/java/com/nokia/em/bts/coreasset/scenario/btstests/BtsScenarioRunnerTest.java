/*
 * Checks the scenario runner that createBtsScenarioByMode returns for a non-empty mode. The runner
 * announces itself with a CreateScenarioMessage and is accepted by a FileOfferMessage reply. It
 * then forwards BTS control and data messages to the host, shown as strings by the Recorder. A
 * stop sends an AbortMessage for the runner's own id. The next control message is still passed on
 * and then answered with an interrupt. The BTS's MessageFlags confirmation ends with a status
 * report and the scenario's removal from the registry.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nokia.em.bts.coreasset.message.AbortMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetDataMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetControlMessage;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage;
import com.nokia.em.bts.coreasset.message.FileOfferMessage;
import com.nokia.em.bts.coreasset.message.InterruptMessage;
import com.nokia.em.bts.coreasset.message.MessageFlags;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

import org.junit.jupiter.api.Test;

class BtsScenarioRunnerTest {

  private final BtsConnection connection = new BtsConnection();

  private final ScenarioFactory factory = new ScenarioFactory(connection);

  private final Recorder host = new Recorder();

  @Test
  void runnerPassesControlAndDataOnAndStopsItsOwnScenario() throws Exception {
    // Any mode but the (hidden, empty) one leads to the runner.
    Scenario runner = factory.createBtsScenarioByMode(host, host, 1, 4, "up", 0);
    runner.start();
    BtsMessage create = connection.nextSent(5000);
    assertInstanceOf(CreateScenarioMessage.class, create);
    int id = create.getScenarioId();
    // The FileOfferMessage reply accepts the scenario, and the host gets the setup line for target
    // 4 with 1.
    connection.reply(id, new FileOfferMessage(id, 34, 0, null));
    assertEquals("setup  4 1", host.next());

    // The Recorder shows the target 4 and -1 ahead of the message's values, and only one of its
    // two flags.
    CoreAssetControlMessage control = new CoreAssetControlMessage(id, 0.5f, 2f, true, true, 10, 20, 30, 40, 50);
    connection.reply(id, control);
    assertEquals("config 4 -1 0.5 2.0 true 10 20 30 40 50", host.next());
    // Only the source, target, first float and four ints reach the host; the trailing zero fields
    // do not appear in the string.
    connection.reply(id, new CoreAssetDataMessage(id, "src", 1.5f, 1, 2, 3, 4, 0f, 0f, 0, 0, 0, 0));
    assertEquals("data src 4 1.5 1 2 3 4", host.next());

    // stop returns true and sends its abort on the same id the BTS accepted.
    assertTrue(runner.stop());
    BtsMessage abort = connection.nextSent(5000);
    assertInstanceOf(AbortMessage.class, abort);
    assertEquals(id, abort.getScenarioId());
    // The next control message is answered with an interrupt; the BTS confirms it and the runner ends.
    connection.reply(id, control);
    // After stop, the control message still reaches the host before the runner interrupts.
    assertEquals("config 4 -1 0.5 2.0 true 10 20 30 40 50", host.next());
    BtsMessage interrupt = connection.nextSent(5000);
    assertInstanceOf(InterruptMessage.class, interrupt);
    assertEquals(id, interrupt.getScenarioId());
    // The MessageFlags reply confirms the interrupt, and the host gets "status 4 1".
    connection.reply(id, new MessageFlags(id, 34));
    assertEquals("status 4 1", host.next());
    // Removal from the registry happens after the status report, so the test waits for it instead
    // of checking once.
    assertTrue(Recorder.until(() -> ScenarioRegistry.getInstance().find(4, "") == null));
  }
}
