/*
 * Receives reset and initialization events from the BTS jobs, with an error code on failure or a
 * status on completion.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

/** Callback of the BTS reset and initialization jobs; the host implements it. */
public interface BtsTest {

  void resetStarted();

  void resetFailed(int errorCode);

  void initializingCompleted(int status);

  void initializingFailed(int errorCode);
}
