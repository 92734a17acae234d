/*
 * Timer action that, when fired, interrupts the owning runner's scenario on its connection, using
 * whatever scenario id the runner holds at that moment.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Watchdog of a runner's interrupt: fired when no reply came, it ends the runner's wait as on no answer. */
class GuardListener implements ActionListener {

  final BtsScenarioRunner owner;

  GuardListener(BtsScenarioRunner runner) {
    owner = runner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.connection.interruptScenario(owner.scenarioId);
  }
}
