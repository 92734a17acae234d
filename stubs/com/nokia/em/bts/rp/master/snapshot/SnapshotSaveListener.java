// Stand-in for the host program's snapshot progress listener: the host implements the four first methods; the others are their other names.
package com.nokia.em.bts.rp.master.snapshot;

public interface SnapshotSaveListener {

  /** A part starts saving (state 7); limit is its timeout or its maximum progress. */
  void startTask(String task, int state, int limit, boolean localised);

  /** A part reports a state (4 failed, 8 done) with a message. */
  void addMessage(String message, int state, boolean localised);

  void taskFinished(SnapshotSaveable part);

  void taskCancelled(SnapshotSaveable part);

  default void start(String task, int state, int limit, boolean localised) {
    startTask(task, state, limit, localised);
  }

  default void notifyProgress(String task, int state, int limit, boolean localised) {
    startTask(task, state, limit, localised);
  }

  default void progressChanged(String task, int state, int limit, boolean localised) {
    startTask(task, state, limit, localised);
  }

  default void report(String message, int state, boolean localised) {
    addMessage(message, state, localised);
  }

  default void notifyStatus(String message, int state, boolean localised) {
    addMessage(message, state, localised);
  }

  default void stateChanged(String message, int state, boolean localised) {
    addMessage(message, state, localised);
  }

  default void done(SnapshotSaveable part) {
    taskFinished(part);
  }

  default void saveCompleted(SnapshotSaveable part) {
    taskFinished(part);
  }

  default void saveFinished(SnapshotSaveable part) {
    taskFinished(part);
  }

  default void abort(SnapshotSaveable part) {
    taskCancelled(part);
  }

  default void saveCancelled(SnapshotSaveable part) {
    taskCancelled(part);
  }
}
