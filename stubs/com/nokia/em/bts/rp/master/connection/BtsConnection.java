// Stand-in for the host program's connection to a BTS: in memory, nothing is sent over a network.
// The code's side sends and receives by scenario id; the BTS's side (a test or the example) reads
// what was sent and hands in replies, "no answer" or notifications.
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferFactory;
import com.nokia.em.bts.rp.master.message.BtsMessage;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BtsConnection {

  private static final long DEFAULT_TIMEOUT_MS = 60000L;

  private static final Object NO_ANSWER = new Object();

  private final AtomicInteger lastScenarioId = new AtomicInteger();

  private final Map<Integer, BlockingQueue<Object>> inboxes = new ConcurrentHashMap<>();

  private final BlockingQueue<BtsMessage> sent = new LinkedBlockingQueue<>();

  private final List<BtsNotificationListener> notificationListeners = new CopyOnWriteArrayList<>();

  private final List<ConnectionInfoAdapter> connectionInfoListeners = new CopyOnWriteArrayList<>();

  private volatile long btsId;

  private final FileTransferFactory fileTransferFactory = new FileTransferFactory();

  public int createScenario() {
    int id = lastScenarioId.incrementAndGet();
    inbox(id);
    return id;
  }

  /** A new scenario id, as createScenario(). */
  public int createScenario(boolean flag) {
    return createScenario();
  }

  public boolean sendToBTS(BtsMessage message) {
    return sent.add(message);
  }

  public BtsMessage receiveFromBTS(int scenarioId) {
    return receiveFromBTS(scenarioId, DEFAULT_TIMEOUT_MS);
  }

  /** Waits up to timeoutMs for the reply; a negative timeout waits without limit. */
  public BtsMessage receiveFromBTS(int scenarioId, long timeoutMs) {
    try {
      Object reply = timeoutMs < 0 ? inbox(scenarioId).take() : inbox(scenarioId).poll(timeoutMs, TimeUnit.MILLISECONDS);
      return reply == NO_ANSWER ? null : (BtsMessage) reply;
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return null;
    }
  }

  public void interruptScenario(int scenarioId) {
    inbox(scenarioId).add(NO_ANSWER);
  }

  public void deleteScenario(int scenarioId) {
    inboxes.remove(scenarioId);
  }

  public void clearPreviousResponse(int scenarioId) {
    inbox(scenarioId).clear();
  }

  public String getLocalIPAddress() {
    return InetAddress.getLoopbackAddress().getHostAddress();
  }

  public FileTransferFactory getFileTransferFactory() {
    return fileTransferFactory;
  }

  public long getBTSId() {
    return btsId;
  }

  public void setBTSId(long btsId) {
    this.btsId = btsId;
  }

  public boolean isBTSConnected() {
    return true;
  }

  public void subscribeNotification(BtsNotificationListener listener) {
    notificationListeners.add(listener);
  }

  public void unsubscribeNotification(BtsNotificationListener listener) {
    notificationListeners.remove(listener);
  }

  public void addConnectionInfoListener(ConnectionInfoAdapter listener) {
    connectionInfoListeners.add(listener);
  }

  public void removeConnectionInfoListener(ConnectionInfoAdapter listener) {
    connectionInfoListeners.remove(listener);
  }

  private BlockingQueue<Object> inbox(int scenarioId) {
    return inboxes.computeIfAbsent(scenarioId, id -> new LinkedBlockingQueue<>());
  }

  // The BTS's side.

  /** The next message the code sent, waiting up to timeoutMs; null if none came. */
  public BtsMessage nextSent(long timeoutMs) throws InterruptedException {
    return sent.poll(timeoutMs, TimeUnit.MILLISECONDS);
  }

  /** Hands in the BTS's reply for a scenario. */
  public void reply(int scenarioId, BtsMessage reply) {
    inbox(scenarioId).add(reply);
  }

  /** The BTS does not answer: the waiting receive returns null at once, as on a timeout. */
  public void noAnswer(int scenarioId) {
    inbox(scenarioId).add(NO_ANSWER);
  }

  /** Pushes a notification to every subscribed listener. */
  public void pushNotification(BtsMessage message) {
    for (BtsNotificationListener listener : notificationListeners) {
      listener.btsNotificationReceived(message);
    }
  }

  public List<BtsNotificationListener> getNotificationListeners() {
    return notificationListeners;
  }
}
