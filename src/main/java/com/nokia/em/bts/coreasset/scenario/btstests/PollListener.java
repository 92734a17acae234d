/*
 * Timer action that calls stop() on the owning runner each time it fires; the runner decides what
 * stopping does.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Fired once when a runner's time is up: stops the runner. */
class PollListener implements ActionListener {

  final BtsScenarioRunner owner;

  PollListener(BtsScenarioRunner runner) {
    owner = runner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.stop();
  }
}
