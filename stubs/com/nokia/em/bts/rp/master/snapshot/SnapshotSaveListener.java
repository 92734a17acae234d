// Stand-in for the host program's snapshot progress listener: the host implements it.
package com.nokia.em.bts.rp.master.snapshot;

public interface SnapshotSaveListener {

  /** A part starts saving (state 7); limit is its timeout or its maximum progress. */
  void startTask(String task, int state, int limit, boolean localised);

  /** A part reports a state (4 failed, 8 done) with a message. */
  void addMessage(String message, int state, boolean localised);

  void taskFinished(SnapshotSaveable part);

  void taskCancelled(SnapshotSaveable part);
}
