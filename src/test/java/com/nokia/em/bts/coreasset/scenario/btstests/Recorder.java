/*
 * Implements both ScenarioCallback and ScenarioCallback2 for the tests in this package. Each
 * callback becomes a space-joined line in calls, and any File handed over is also kept in files,
 * so a test can read both back in order with up to a 5 s wait. The static until helper polls
 * conditions that produce no callback.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The host's callbacks in the tests: records each call as a line, and the files it is handed. */
class Recorder implements ScenarioCallback, ScenarioCallback2 {

  /**
   * This field is package-visible so tests can inspect or drain the queue directly as well as
   * through next.
   */
  final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

  final BlockingQueue<File> files = new LinkedBlockingQueue<>();

  String next() throws InterruptedException {
    // Returns null if no line arrives within 5 s.
    return calls.poll(5, TimeUnit.SECONDS);
  }

  File nextFile() throws InterruptedException {
    return files.poll(5, TimeUnit.SECONDS);
  }

  /** Waits up to 5 s until the condition holds; false if it never did. */
  static boolean until(BooleanSupplier condition) throws InterruptedException {
    // The loop makes at most 500 tries of 10 ms, so it waits about 5 s. The condition is checked
    // once more afterwards, so a condition that turns true during the last sleep still counts.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      Thread.sleep(10);
    }
    return condition.getAsBoolean();
  }

  private void add(Object... parts) {
    StringBuilder line = new StringBuilder();
    for (Object part : parts) {
      // Only the first part has no leading space, so add("status", 2, 7) gives "status 2 7". A
      // null part is written as "null".
      line.append(line.length() == 0 ? "" : " ").append(part);
    }
    calls.add(line.toString());
  }

  public void report(String scenarioName, int target, int status) {
    // The two report overloads are told apart only by the "setup" and "status" prefixes.
    add("setup", scenarioName, target, status);
  }

  public void report(int target, int status) {
    add("status", target, status);
  }

  public void reportResult(int code) {
    add("result", code);
  }

  public void reportProgress(int progress) {
    add("progress", progress);
  }

  public void reportCompletion(int result) {
    add("completion", result);
  }

  public void reportState(int state) {
    add("state", state);
  }

  public void fileReceived(File file) {
    // The file is queued before its line, so a test that has just seen "file" can call nextFile at
    // once.
    files.add(file);
    add("file");
  }

  public void scenarioCreated() {
    add("created");
  }

  public void cancelRun(int btsIndex) {
    add("cancelRun", btsIndex);
  }

  public void failRun(int btsIndex) {
    add("failRun", btsIndex);
  }

  public void applyConfig(int btsIndex, int channel, float loadFactor, float threshold, boolean enabled,
      long startTime, long endTime, long period, long timeout, long delay) {
    // Both applyConfig overloads record "config" and differ only in argument count. Float
    // arguments print in Float form, so 1 becomes "1.0".
    add("config", btsIndex, channel, loadFactor, threshold, enabled, startTime, endTime, period, timeout, delay);
  }

  public void applyConfig(int btsIndex, float loadFactor, float weight, boolean ready, long startTime,
      long endTime, int index, int revision) {
    add("config", btsIndex, loadFactor, weight, ready, startTime, endTime, index, revision);
  }

  public void applyData(String sourceId, int btsIndex, float code, long count, long size, long offset,
      long length) {
    add("data", sourceId, btsIndex, code, count, size, offset, length);
  }

  public void applyDataBlock(String sourceId, int btsIndex, float tag, float checksum, long payload,
      long timestamp, long flags, long mode) {
    add("block", sourceId, btsIndex, tag, checksum, payload, timestamp, flags, mode);
  }

  public void setStatus(int status) {
    // This callback is recorded as "collection", not under its own name.
    add("collection", status);
  }

  public void notifyStarted() {
    add("started");
  }

  public void notifyFile(File file) {
    files.add(file);
    add("file");
  }
}
