/*
 * Lets a job be controlled through one start and stop pair; RequestScenario's stop always returns
 * true.
 */
package com.nokia.em.bts.coreasset.scenario;

/** A job the host runs on the BTS: start() runs it in the background, stop() aborts it. */
public interface Scenario {

  void start();

  boolean stop();
}
