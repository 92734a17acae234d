/*
 * Host-side interface fed by a running runner. Control messages become cancelRun or failRun,
 * configuration messages one of the two applyConfig overloads, and data messages applyData or
 * applyDataBlock. A collection's archive arrives through notifyFile, or its failure through
 * setStatus.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.io.File;

/**
 * Receives what the BTS sends to a running runner (control and data) and the archive a collection fetches;
 * the host implements it.
 */
public interface ScenarioCallback2 {

  /** An inactive control message of the first kind arrived for the BTS index. */
  void cancelRun(int btsIndex);

  /** An inactive control message of the second kind arrived for the BTS index. */
  void failRun(int btsIndex);

  void applyConfig(int btsIndex, int index, float loadFactor, float threshold, boolean enabled, long startTime,
      long endTime, long period, long timeout, long delay);

  void applyConfig(int btsIndex, float loadFactor, float weight, boolean ready, long startTime, long endTime,
      int index, int revision);

  void applyData(String sourceId, int btsIndex, float code, long count, long size, long offset, long length);

  void applyDataBlock(String sourceId, int btsIndex, float tag, float checksum, long payload, long timestamp,
      long flags, long mode);

  /** Status of a collection that did not deliver its file: 5, 7, 8 or -1, 85 when offline. */
  void setStatus(int status);

  void notifyStarted();

  void notifyFile(File file);
}
