/*
 * Wraps one TechLogFileScenario in a TransferWorker and, on cancel, stops that scenario before the
 * worker's own cancel runs.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.List;

/**
 * Runs the download of a TechLogFileTransfer: a TechLogFileScenario built from the transfer's settings,
 * run as the TransferWorker that the transfer's stop() ends.
 */
class TransferTask extends TransferWorker {

  // files: the list the transfer hands in; nothing reads it
  TransferTask(TechLogFileTransfer owner, List<String> files) {
    // The owner's fields are read once, here, so later changes to the owner do not reach this
    // download.
    super(new TechLogFileScenario(owner.connection, owner.listener, owner.transferCallback, owner.remotePath,
        owner.localPath, owner.fileNames, false, owner.getTargetType()));
  }

  @Override
  public void cancel() {
    scenario.stop();
    super.cancel();
  }
}
