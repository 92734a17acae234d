/*
 * Checks how the software management scenario turns the BTS's replies into listener calls, running
 * three scenarios one after another on one connection. Each run starts a scenario from the factory
 * and reads the request it sent to learn its scenario id. It then hands replies in under that id
 * and waits for the single listener call it expects. The listener only records calls as strings in
 * a blocking queue, so the test can wait for them with a timeout, whichever thread makes them.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.nokia.em.bts.coreasset.message.SoftwareManagementRequest;
import com.nokia.em.bts.coreasset.message.XmlSettingMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class SoftwareManagementScenarioTest {

  private final BtsConnection connection = new BtsConnection();

  private final ScenarioFactory factory = new ScenarioFactory(connection);

  private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

  /**
   * Records each callback as one string, its name followed by its arguments, so one assertEquals
   * checks both which method ran and with what values.
   */
  private final SoftwareManagementListener listener = new SoftwareManagementListener() {
    public void onAck() {
      calls.add("onAck");
    }

    public void onErrorCode(int errorCode) {
      calls.add("onErrorCode " + errorCode);
    }

    public void onFailure(int code) {
      calls.add("onFailure " + code);
    }

    public void onData(int code, String value) {
      calls.add("onData " + code + " " + value);
    }
  };

  @Test
  void aPlainAckThenSuccessIsAnAckAndErrorsAreReported() throws Exception {
    factory.createSoftwareManagement(listener).start();
    BtsMessage request = connection.nextSent(5000);
    assertInstanceOf(SoftwareManagementRequest.class, request);
    int id = request.getScenarioId();
    // Both replies are queued before the poll, so the test accepts onAck after the acknowledgement
    // followed by the setting message with 36. It does not check what the acknowledgement alone
    // would give.
    connection.reply(id, new ErrorMessage(id, true, 0));
    connection.reply(id, new XmlSettingMessage(id, 36, null));
    assertEquals("onAck", calls.poll(5, TimeUnit.SECONDS));

    factory.createSoftwareManagement(listener).start();
    id = connection.nextSent(5000).getScenarioId();
    // A negative ErrorMessage is expected to pass its code, 41, to onErrorCode unchanged.
    connection.reply(id, new ErrorMessage(id, false, 41));
    assertEquals("onErrorCode 41", calls.poll(5, TimeUnit.SECONDS));

    factory.createSoftwareManagement(listener).start();
    id = connection.nextSent(5000).getScenarioId();
    // ErrorMessage2 is built from the scenario id alone, yet onFailure is expected with 68.
    connection.reply(id, new ErrorMessage2(id));
    assertEquals("onFailure 68", calls.poll(5, TimeUnit.SECONDS));
  }
}
