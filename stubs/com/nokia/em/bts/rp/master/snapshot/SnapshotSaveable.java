// Stand-in for the host program's snapshot interface: a part whose data the host saves into a snapshot folder.
package com.nokia.em.bts.rp.master.snapshot;

import com.nokia.em.poseidon.services.snapshot.context.SnapshotSaveContext;

import java.util.Collection;

public interface SnapshotSaveable {

  int getSavingPriority();

  Collection getSavingTasks(SnapshotSaveContext context);

  void save(String folder, SnapshotSaveContext context, SnapshotSaveListener listener);

  void cancel(SnapshotSaveListener listener);

  void stopProcess(int process);

  boolean isLocalisationRequired();
}
