/*
 * Starts a reset scenario on an in-memory connection, then acts as the BTS: it takes the sent
 * request, prints it and answers with a positive ErrorMessage. Either reset callback prints and
 * releases the latch, and the initialising callbacks are left empty.
 */
package com.nokia.em.bts.coreasset.example;

import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTest;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The host's part of a BTS reset through the scenario factory, with the in-memory connection and this program playing the BTS. */
public class ResetExample {

  public static void main(String[] args) throws Exception {
    BtsConnection connection = new BtsConnection();
    CountDownLatch done = new CountDownLatch(1);
    BtsTest callback = new BtsTest() {
      public void resetStarted() {
        System.out.println("callback: resetStarted()");
        done.countDown();
      }

      public void resetFailed(int errorCode) {
        System.out.println("callback: resetFailed(" + errorCode + ")");
        done.countDown();
      }

      public void initializingCompleted(int status) {
      }

      public void initializingFailed(int errorCode) {
      }
    };
    new ScenarioFactory(connection).createResetScenario(callback).start();

    // Waits up to five seconds for the scenario to send its request.
    BtsMessage request = connection.nextSent(5000);
    System.out.println("BTS received " + request.getClass().getSimpleName() + " for scenario " + request.getScenarioId());
    connection.reply(request.getScenarioId(), new ErrorMessage(request.getScenarioId(), true, 0));
    // The result of await is ignored, so main returns after at most five seconds whether or not a
    // callback fired.
    done.await(5, TimeUnit.SECONDS);
  }
}
