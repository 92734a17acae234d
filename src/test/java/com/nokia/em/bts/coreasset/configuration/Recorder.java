/*
 * Acts as the single test double for the configuration tests. Every listener callback is queued as
 * a string naming it and its arguments, and the site lookups read maps that the tests fill
 * directly. The connection is an in-memory BtsConnection handed out through getBTSConnection, and
 * getSite returns the recorder itself.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.rp.master.connection.BtsConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Plays the host: records the calls that reach its listeners, and hands in the connection and the site. */
class Recorder implements ConfigurationListener, ConfigListener, BtsConnectionSource, Site {

  /**
   * Unbounded and thread-safe, so callbacks can add entries while a test blocks in next.
   */
  final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

  final BtsConnection connection = new BtsConnection();

  final Map<Integer, Cell> cells = new HashMap<>();

  final Map<Integer, Carrier> carriers = new HashMap<>();

  final Map<Integer, ConfigItem> items = new HashMap<>();

  String next() throws InterruptedException {
    // Waits up to five seconds and returns null when nothing arrives, so assertions fail instead
    // of blocking forever.
    return calls.poll(5, TimeUnit.SECONDS);
  }

  Cell cell(int id, String name) {
    Cell cell = new Cell() {
      public int getId() {
        return id;
      }

      public String getName() {
        return name;
      }

      public void detach(ConfigItem item) {
        calls.add("detach " + id);
      }
    };
    // Registering the cell makes getCell find it by id; a second cell with the same id replaces
    // the first.
    cells.put(id, cell);
    return cell;
  }

  public void onAccepted() {
    calls.add("onAccepted");
  }

  public void onRejected(int reason) {
    calls.add("onRejected " + reason);
  }

  public void onSuccess() {
    calls.add("onSuccess");
  }

  public void onFailure(int code) {
    calls.add("onFailure " + code);
  }

  public void configurationChanged(ConfigEvent event) {
    calls.add("configurationChanged");
  }

  public void configurationReset() {
    calls.add("configurationReset");
  }

  public void rangeChanged(int min, int max) {
    calls.add("rangeChanged " + min + " " + max);
  }

  public void progressChanged(int id, int count) {
    calls.add("progressChanged " + id + " " + count);
  }

  public void unitReset() {
    calls.add("unitReset");
  }

  public void errorOccurred(int code) {
    calls.add("errorOccurred " + code);
  }

  public BtsConnection getBTSConnection() {
    return connection;
  }

  public Site getSite() {
    return this;
  }

  public Cell getCell(int id) {
    return cells.get(id);
  }

  public Carrier getCarrier(int id) {
    return carriers.get(id);
  }

  public ConfigItem getItem(int id) {
    return items.get(id);
  }

  public Iterable<ConfigItem> getItems() {
    // Returns a snapshot, so later changes to the map are not seen by the caller.
    return List.copyOf(items.values());
  }
}
