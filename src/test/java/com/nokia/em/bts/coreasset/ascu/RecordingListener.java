/*
 * Test AlarmListener that turns each callback into a text line and lets a test wait for lines by
 * prefix. Callbacks arrive on the client's threads and go into the thread-safe calls queue. Only
 * the test thread uses early, which holds lines it has taken from the queue but not yet matched.
 * await and drain each return a line at most once.
 */
package com.nokia.em.bts.coreasset.ascu;

import com.nokia.em.bts.rp.master.alarm.Alarm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Records each call the client makes as a line: the method's name and its arguments. */
class RecordingListener implements AlarmListener {

  /**
   * Written from the client's threads, so it is a blocking queue that await can poll with a
   * deadline.
   */
  private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

  /**
   * Touched only by the test thread; lines here are always older than anything still in calls.
   */
  private final List<String> early = new ArrayList<>();

  /** The first call that starts with the prefix, in whatever order calls from several threads came; null after 5 s. */
  String await(String prefix) throws InterruptedException {
    // One deadline covers the whole wait, so parking lines that do not match does not extend it.
    long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
    while (true) {
      // Lines parked by earlier waits are checked first. Example: if onStarted and then
      // onConnected arrive, await("onConnected") parks onStarted and returns onConnected, and a
      // later await("onStarted") finds it here without polling.
      for (Iterator<String> i = early.iterator(); i.hasNext();) {
        String call = i.next();
        if (call.startsWith(prefix)) {
          i.remove();
          return call;
        }
      }
      // Once the deadline has passed, the wait is zero or negative, and poll returns at once with
      // a queued line or null.
      String call = calls.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS);
      if (call == null) {
        return null;
      }
      // A line that does not match is parked, and the next pass checks it first.
      early.add(call);
    }
  }

  /** The calls made so far and not yet awaited. */
  List<String> drain() {
    // Parked lines come first, then the ones still queued, so the list keeps arrival order.
    calls.drainTo(early);
    List<String> all = new ArrayList<>(early);
    early.clear();
    return all;
  }

  /**
   * Arguments are joined with single spaces using their toString, with null written as null.
   * record("onConnectError", -1, "") gives "onConnectError -1 ", which is why some expected lines
   * end in a space.
   */
  private void record(String name, Object... args) {
    StringBuilder line = new StringBuilder(name);
    for (Object arg : args) {
      line.append(' ').append(arg);
    }
    calls.add(line.toString());
  }

  @Override public void onConnected() { record("onConnected"); }
  @Override public void onConnectError(int code, String message) { record("onConnectError", code, message); }
  @Override public void onFailure(int code, String message) { record("onFailure", code, message); }
  @Override public void onStatus(String serverId, String status, String message) { record("onStatus", serverId, status, message); }
  @Override public void onReady(String serverId) { record("onReady", serverId); }
  @Override public void onStarted() { record("onStarted"); }
  @Override public void onStopped() { record("onStopped"); }
  @Override public void onDisconnected() { record("onDisconnected"); }
  @Override public void onDisconnectFailed(int code, String message) { record("onDisconnectFailed", code, message); }
  @Override public void onUpdateSent() { record("onUpdateSent"); }
  @Override public void onUpdateFailed(int code, String message) { record("onUpdateFailed", code, message); }
  @Override public void onReportSent() { record("onReportSent"); }
  @Override public void onReportFailed(int code, String message) { record("onReportFailed", code, message); }
  @Override public void onRequestError(int code, String message) { record("onRequestError", code, message); }
  @Override public void onHistoryError(int code, String message) { record("onHistoryError", code, message); }
  /**
   * The batch is recorded as its data and summary texts rather than as the object.
   */
  @Override public void onDataReceived(AlarmBatch batch) { record("onDataReceived", batch.getData(), batch.getSummary()); }
  @Override public void onDataFailed(int code, String message) { record("onDataFailed", code, message); }
  @Override public void onStatusReceived(AlarmStatus status) { record("onStatusReceived", status.getData()); }
  @Override public void onStatusFailed(int code, String message) { record("onStatusFailed", code, message); }
  @Override public void onSummaryReceived(AlarmUpdate summary) { record("onSummaryReceived", summary.getData()); }
  @Override public void onSummaryFailed(int code, String message) { record("onSummaryFailed", code, message); }
  /**
   * Only the size of the details is recorded, and the tests compare it as a number.
   */
  @Override public void onDetailsReceived(AlarmState details) { record("onDetailsReceived", details.size()); }
  @Override public void onDetailsFailed(int code, String message) { record("onDetailsFailed", code, message); }
  @Override public void onAlarm(Alarm alarm) { record("onAlarm"); }
}
