/*
 * Drives activation, deactivation and unit reset through the recorder's in-memory connection, with
 * each test playing the BTS by reading the sent request and replying under its scenario id. An
 * acknowledgement followed by a result code yields onAccepted, then onSuccess or onFailure with
 * that code. A negative ErrorMessage, no answer or offline mode each produce a single callback.
 */
package com.nokia.em.bts.coreasset.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.CarrierActionRequest;
import com.nokia.em.bts.coreasset.message.ConfigItemActionRequest;
import com.nokia.em.bts.coreasset.message.CoreAssetTypeMessage;
import com.nokia.em.bts.coreasset.message.UnitRequestMessage;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigurationTaskTest {

  private final Recorder host = new Recorder();

  /**
   * Reads host, which is declared above; field initialisers run in order, so moving this line
   * above host would fail on a null host.
   */
  private final BtsConnection bts = host.connection;

  @BeforeEach
  void hardwareModelLoaded() {
    // Runs before every test so the recorder is the site whenever items and carriers act.
    Hardware.setSite(host);
  }

  @Test
  void configItemIsActivatedAndItsDeactivationFails() throws Exception {
    CoreAssetConfig item = new CoreAssetConfig(host, 4, -1, -1, -1, "item", -1, -1);
    item.activate(host, 49);
    answer(ConfigItemActionRequest.class, 36);
    assertEquals("onAccepted", host.next());
    assertEquals("onSuccess", host.next());

    item.deactivate(host, 63);
    answer(ConfigItemActionRequest.class, 62);
    assertEquals("onAccepted", host.next());
    assertEquals("onFailure 62", host.next());
  }

  @Test
  void configItemRefusedUnansweredOrOffline() throws Exception {
    CoreAssetConfig item = new CoreAssetConfig(host, 4, -1, -1, -1, "item", -1, -1);
    item.activate(host, 50);
    int id = bts.nextSent(5000).getScenarioId();
    // A negative ErrorMessage rejects the request outright: onRejected carries code 41 and no
    // onAccepted comes before it.
    bts.reply(id, new ErrorMessage(id, false, 41));
    assertEquals("onRejected 41", host.next());

    item.deactivate(host, 50);
    // An unanswered request ends in onFailure 87.
    bts.noAnswer(bts.nextSent(5000).getScenarioId());
    assertEquals("onFailure 87", host.next());

    // Offline mode is static state, so the finally block restores it for later tests; while
    // offline, activate fails with 85 and sends nothing within 100 ms.
    CoreAssetUtil.setOffline(true);
    try {
      item.activate(host, 49);
      assertEquals("onFailure 85", host.next());
      assertNull(bts.nextSent(100));
    } finally {
      CoreAssetUtil.setOffline(false);
    }
  }

  @Test
  void carrierIsActivatedAndItsDeactivationFails() throws Exception {
    CoreAssetConfiguration carrier = new CoreAssetConfiguration(host, 2, 3, 1, "carrier", -1, -1, -1);
    carrier.activate(host);
    answer(CarrierActionRequest.class, 36);
    assertEquals("onAccepted", host.next());
    assertEquals("onSuccess", host.next());

    carrier.deactivate(host);
    answer(CarrierActionRequest.class, 62);
    assertEquals("onAccepted", host.next());
    assertEquals("onFailure 62", host.next());
  }

  @Test
  void unitResetReachesTheUnitsListeners() throws Exception {
    ConfigurationManager manager = new ConfigurationManager(bts);
    // resetUnit finds the unit in the manager by this id, 7.
    ConfigurationUnit unit = new ConfigurationUnit(7);
    unit.addListener(host);
    manager.addUnit(unit);

    manager.resetUnit(7);
    BtsMessage sent = bts.nextSent(5000);
    assertInstanceOf(UnitRequestMessage.class, sent);
    bts.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), true, 0));
    // A positive reply fires configurationReset before unitReset on the unit's listeners; a
    // negative one gives only errorOccurred with its code.
    assertEquals("configurationReset", host.next());
    assertEquals("unitReset", host.next());

    manager.resetUnit(7);
    int id = bts.nextSent(5000).getScenarioId();
    bts.reply(id, new ErrorMessage(id, false, 41));
    assertEquals("errorOccurred 41", host.next());
  }

  /** Acknowledges the next request, which must be of the given type, and answers it with the code. */
  private void answer(Class<?> type, int code) throws InterruptedException {
    BtsMessage sent = bts.nextSent(5000);
    assertInstanceOf(type, sent);
    int id = sent.getScenarioId();
    bts.reply(id, new ErrorMessage(id, true, 0));
    // The acknowledgement must come first; the CoreAssetTypeMessage under the same id then carries
    // the result code.
    bts.reply(id, new CoreAssetTypeMessage(id, code));
  }
}
