/*
 * Tests the GPS reset and the GPS start/stop scenarios by answering the message each scenario
 * sent. Both the listener and the callback push their reports onto one queue. A reset reports
 * onSuccess when accepted, resetFailed with the reply code when refused, and resetFailed(87) when
 * no answer comes. While CoreAssetUtil is offline, a reset fails with 85 and sends nothing. The
 * start/stop scenario reports its flag as started or stopped on success and passes the code on a
 * refusal.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ResetMessage;
import com.nokia.em.bts.coreasset.message.StartGpsMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class GpsScenarioTest {

  private final BtsConnection connection = new BtsConnection();

  private final ScenarioFactory factory = new ScenarioFactory(connection);

  private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

  private final GpsManagementListener resetListener = new GpsManagementListener() {
    public void resetFailed(int errorCode) {
      calls.add("resetFailed " + errorCode);
    }

    public void onSuccess() {
      calls.add("onSuccess");
    }
  };

  @Test
  void gpsResetReportsSuccessErrorAndNoAnswer() throws Exception {
    factory.createGpsReset(resetListener, 3).start();
    BtsMessage sent = connection.nextSent(5000);
    assertInstanceOf(ResetMessage.class, sent);
    connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), true, 0));
    assertEquals("onSuccess", next());

    // A new scenario for each case. The connection and the queue are reused, and every report is
    // taken before the next scenario starts.
    factory.createGpsReset(resetListener, 3).start();
    int id = connection.nextSent(5000).getScenarioId();
    connection.reply(id, new ErrorMessage(id, false, 44));
    assertEquals("resetFailed 44", next());

    factory.createGpsReset(resetListener, 3).start();
    connection.noAnswer(connection.nextSent(5000).getScenarioId());
    assertEquals("resetFailed 87", next());
  }

  @Test
  void gpsResetOfflineSendsNothing() throws Exception {
    // Offline is global state. The finally block restores it so that later tests still send.
    CoreAssetUtil.setOffline(true);
    try {
      factory.createGpsReset(resetListener, 3).start();
      assertEquals("resetFailed 85", next());
      // A short wait is enough here, because the failure was already reported without sending; a
      // null means the queue stayed empty.
      assertNull(connection.nextSent(100));
    } finally {
      CoreAssetUtil.setOffline(false);
    }
  }

  @Test
  void gpsStartReportsSuccessAndError() throws Exception {
    ScenarioCallback callback = new ScenarioCallback() {
      public void operationFailed(int errorCode) {
        calls.add("operationFailed " + errorCode);
      }

      public void operationSucceeded(boolean started, boolean stopped) {
        calls.add("operationSucceeded " + started + " " + stopped);
      }
    };
    // With true, success reads as started and not stopped, giving operationSucceeded(true, false).
    factory.createGpsManagement(callback, 1, true).start();
    BtsMessage sent = connection.nextSent(5000);
    assertInstanceOf(StartGpsMessage.class, sent);
    connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), true, 0));
    assertEquals("operationSucceeded true false", next());

    factory.createGpsManagement(callback, 1, false).start();
    int id = connection.nextSent(5000).getScenarioId();
    // A refusal with 45 reaches operationFailed unchanged.
    connection.reply(id, new ErrorMessage(id, false, 45));
    assertEquals("operationFailed 45", next());
  }

  /**
   * Returns null after five seconds without a report, which fails the calling assertion.
   */
  private String next() throws InterruptedException {
    return calls.poll(5, TimeUnit.SECONDS);
  }
}
