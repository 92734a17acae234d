// Stand-in for the platform's snapshot context: which data a snapshot saves.
package com.nokia.em.poseidon.services.snapshot.context;

public class SnapshotSaveContext {

  /** Save the data already at hand, without asking the BTS again. */
  public static final SnapshotSaveContext AVAILABLE_DATA = new SnapshotSaveContext();
}
