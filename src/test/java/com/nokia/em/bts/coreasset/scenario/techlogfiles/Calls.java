/*
 * Lets tests check callbacks strictly in order: callbacks append from any thread, and each entry
 * can be taken and checked only once.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The calls that reached a callback in a test, in order: a name and its argument. */
class Calls {

  private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

  void add(String name, Object argument) {
    calls.add(new Object[] { name, argument });
  }

  /** Waits for the next call, checks its name and returns its argument. */
  Object next(String name) throws InterruptedException {
    Object[] call = calls.poll(5, TimeUnit.SECONDS);
    // poll returns null on timeout, so this turns a missing call into a failure that names the
    // awaited call.
    assertNotNull(call, "no call " + name);
    assertEquals(name, call[0]);
    return call[1];
  }
}
