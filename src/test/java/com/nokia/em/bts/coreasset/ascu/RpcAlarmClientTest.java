/*
 * Tests drive an RpcAlarmClient against a local AlarmUnit. Each test queues answers or faults with
 * answer and fault, runs one client job, then checks the listener's lines through await and the
 * parameters the unit received through nextCall. Queued answers are used in order, one per call
 * the client makes, so their number and order must match the calls a job makes. Each test method
 * gets a fresh unit and listener, and stopUnit shuts the unit down afterwards.
 */
package com.nokia.em.bts.coreasset.ascu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nokia.em.bts.rp.master.alarm.AlarmUnit;

import java.net.ServerSocket;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Supplier;

import org.apache.xmlrpc.XmlRpcClient;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Each job of the client against the alarm unit's stand-in on this machine. The unit's method names and the keys
 * of its tables are hidden strings (all empty), so every table the client sends holds one entry under "".
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class RpcAlarmClientTest {

  // The client builds its address as host + port + path, the scheme and colon being hidden strings.
  private static final String URL_HOST = "http://127.0.0.1:";

  // JUnit creates a new test instance per method, so every test starts with its own unit and
  // listener.
  private final AlarmUnit unit = new AlarmUnit();

  private final RecordingListener listener = new RecordingListener();

  @AfterEach
  void stopUnit() {
    unit.shutdown();
  }

  /** A client pointed at the unit through its host and port, with its XML-RPC client set as a connection sets it. */
  private RpcAlarmClient connectedClient() throws Exception {
    // Host and port are passed separately, while the XML-RPC client set next is the one the calls
    // go through.
    RpcAlarmClient client = new RpcAlarmClient("127.0.0.1", String.valueOf(unit.getPort()));
    client.setClient(new XmlRpcClient(URL_HOST + unit.getPort() + "/"));
    client.addListener(listener);
    return client;
  }

  // Waits up to 5 s for the parameters of the next call the unit received.
  private Vector<?> nextCall() throws InterruptedException {
    return unit.nextCall(5000);
  }

  private static Hashtable table(Object value) {
    Hashtable table = new Hashtable();
    table.put("", value);
    return table;
  }

  private static int freePort() throws Exception {
    // Port 0 makes the system pick a free port, and the socket is closed on return, so nothing
    // listens there afterwards.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  @Test
  void connectRefreshesUntilStoppedAndAnUnreachableUnitIsAnError() throws Exception {
    // the error code the connection asks for, then the summary and the details of the first refresh
    unit.answer(0);
    unit.answer(new Hashtable());
    unit.answer(new Vector(List.of(table("1"))));
    // startWorker connects and then refreshes, as the expected onConnected, onStarted, summary and
    // size-1 details lines show.
    RpcAlarmClient client = new RpcAlarmClient(URL_HOST, String.valueOf(unit.getPort()), "/");
    client.addListener(listener);
    client.startWorker();
    assertNotNull(listener.await("onConnected"));
    assertNotNull(listener.await("onStarted"));
    assertNotNull(listener.await("onSummaryReceived"));
    assertEquals("onDetailsReceived 1", listener.await("onDetailsReceived"));
    // Each of those three calls carries no parameters.
    for (int i = 0; i < 3; i++) {
      assertEquals(List.of(), nextCall());
    }
    // Stopping the worker disconnects, so both onDisconnected and onStopped are expected.
    client.stopWorker();
    assertNotNull(listener.await("onDisconnected"));
    assertNotNull(listener.await("onStopped"));

    // Nothing listens at a freed port, so connecting fails and is reported with code -1.
    RpcAlarmClient unreachable = new RpcAlarmClient(URL_HOST, String.valueOf(freePort()), "/");
    unreachable.addListener(listener);
    unreachable.startWorker();
    assertEquals("onConnectError -1 ", listener.await("onConnect"));

    // the service's worker refreshes from the unit at the port it is given, not at the client's own port
    RpcAlarmClient service = new RpcAlarmClient(URL_HOST, String.valueOf(freePort()), "/");
    service.addListener(listener);
    unit.answer(new Hashtable(Map.of("1", "ok")));
    unit.answer(new Vector(List.of(table("1"))));
    // Started twice with the same port: only the two queued answers are used, the unit sees
    // exactly two calls, and none arrives within 200 ms of stopWorker.
    service.startService(unit.getPort());
    service.startService(unit.getPort());
    assertEquals("onSummaryReceived {1=ok}", listener.await("onSummary"));
    assertEquals("onDetailsReceived 1", listener.await("onDetails"));
    assertEquals(List.of(), nextCall());
    assertEquals(List.of(), nextCall());
    service.stopWorker();
    assertNotNull(listener.await("onStopped"));
    assertNull(unit.nextCall(200));
  }

  @Test
  void updateAndReportReachTheUnitAndTheirAnswersTheListener() throws Exception {
    RpcAlarmClient client = connectedClient();
    // The last argument, rpm, is the part of the item that appears in the update's call
    // parameters.
    ConnectionSettings fan = new ConnectionSettings("fan", "mo1", "on", 1.5f, 2.5f, "rpm");
    AlarmUpdate summary = new AlarmUpdate("1", "unit", "t", "ok", new Date(0), "desc");
    unit.answer("");
    unit.answer("");
    client.sendUpdate(summary, new AlarmState(new Vector(List.of(fan))));
    assertEquals("onUpdateSent", listener.await("onUpdate"));
    // The first call sends a list with one table per item holding its rpm; the second sends the
    // summary's description alone.
    assertEquals(List.of(List.of(table("rpm"))), nextCall());
    assertEquals(List.of(table("desc")), nextCall());

    // When the first call is answered with "refused", the second call carries summary and items
    // together, and its fault is reported with code -1 rather than the fault's own 4.
    unit.answer("refused");
    unit.fault(4, "busy");
    client.sendUpdate(summary, new AlarmState(new Vector(List.of(fan))));
    assertEquals("onUpdateFailed -1 ", listener.await("onUpdate"));
    assertEquals(List.of(List.of(table("rpm"))), nextCall());
    assertEquals(List.of(table("desc"), List.of(table("rpm"))), nextCall());

    Date time = new Date(0);
    AlarmEntry entry = new AlarmEntry("2", "door", "t", "open", "text", time);
    unit.answer("");
    client.sendReport(new AlarmReport("1", "unit", "t", "ok"), new AlarmStatus("major", 3, new Vector(List.of(entry))));
    assertEquals("onReportSent", listener.await("onReport"));
    // A report sends the client's host, the status count 3 and one table per entry holding its
    // time.
    assertEquals(List.of(table("127.0.0.1"), table(3), List.of(table(time))), nextCall());
    unit.fault(5, "full");
    client.sendReport(new AlarmReport("1", "unit", "t", "ok"), new AlarmStatus("major", 3, new Vector()));
    // A report fault is likewise reported with code -1, not 5.
    assertTrue(listener.await("onReport").startsWith("onReportFailed -1 "));
  }

  @Test
  void queriesReturnWhatTheUnitAnsweredAndReportItsFaults() throws Exception {
    RpcAlarmClient client = connectedClient();
    // Queries and answers are paired by index, and each answer is queued just before its query, so
    // every query must make exactly one call.
    List<Supplier<Object>> queries = List.of(() -> client.getAlarmList("7"), client::getAllAlarms, client::fetchItems,
        client::getEvents, () -> client.getHistory("mo1"), () -> client.getValuesFor("mo1"), () -> client.queryString("k"),
        client::getVersion, client::getStatus, client::getRole, client::getServerName,
        () -> client.formatTime(new Date(0)), client::getServerTime, client::getErrorCode);
    List<Object> answers = List.of(new Vector(List.of("a")), new Vector(List.of("b")), new Vector(), new Vector(List.of(1)),
        new Vector(List.of(table("h"))), new Vector(List.of(2.5)), "value", "1.0", "up", "master", "unit", "00:00",
        new Date(1000), 3);
    for (int i = 0; i < queries.size(); i++) {
      unit.answer(answers.get(i));
      assertEquals(answers.get(i), queries.get(i).get());
    }
    // Only the first two calls are checked: the id 7, and the single argument getAllAlarms sends.
    assertEquals(List.of("7"), nextCall());
    assertEquals(List.of(""), nextCall());

    unit.fault(5, "down");
    // A failed string query returns an empty string and passes the fault's own code 5 to
    // onRequestError.
    assertEquals("", client.queryString("k"));
    assertTrue(listener.await("onRequestError").startsWith("onRequestError 5 "));
    unit.fault(6, "gone");
    // A failed history query returns an empty list and reports code 6 through onHistoryError.
    assertEquals(List.of(), client.getHistory("mo1"));
    assertTrue(listener.await("onHistoryError").startsWith("onHistoryError 6 "));
  }

  @Test
  void valuesAreReadAndWrittenInTenthsAndCached() throws Exception {
    RpcAlarmClient client = connectedClient();
    ConnectionSettings fan = new ConnectionSettings("fan", "mo1", "on", 1, 2, "rpm");
    client.setItems(new Vector(List.of(fan)));
    // 215 divided by ten gives 21.5, which is also stored as the item's ratio.
    unit.answer("215");
    assertEquals(21.5f, client.getValue("mo1"));
    assertEquals(21.5f, fan.getRatio());
    assertEquals(List.of("mo1"), nextCall());

    unit.fault(7, "locked");
    // setValue sends 3.5 times ten, that is 35, and still returns and stores 3.5 although the unit
    // answers with a fault; the fault surfaces as onStatus for mo1.
    assertEquals(3.5f, client.setValue("mo1", 3.5f));
    assertEquals(3.5f, fan.getRatio());
    assertEquals(List.of(table(35)), nextCall());
    assertTrue(listener.await("onStatus").startsWith("onStatus mo1  "));
  }

  @Test
  void refreshesReportWhatTheUnitSentOrTheirFailures() throws Exception {
    RpcAlarmClient client = connectedClient();
    unit.answer(table("1"));
    unit.answer(new Vector());
    client.refreshData();
    // The data table prints under its one key as {=1}, and the empty Vector as [].
    assertEquals("onDataReceived {=1} []", listener.await("onData"));
    unit.fault(8, "no data");
    client.refreshData();
    assertTrue(listener.await("onData").startsWith("onDataFailed 8 "));

    unit.answer(table("ok"));
    unit.answer(table("alarm"));
    client.refreshStatus();
    client.refreshStatus();
    // The two refreshes take the two answers in queue order.
    assertEquals("onStatusReceived {=ok}", listener.await("onStatus"));
    assertEquals("onStatusReceived {=alarm}", listener.await("onStatus"));
    unit.fault(8, "no status");
    client.refreshStatus();
    assertTrue(listener.await("onStatus").startsWith("onStatusFailed 8 "));

    unit.answer(new Hashtable(Map.of("1", "ok")));
    unit.answer(new Vector(List.of(table("1"), table("2"))));
    // Here refreshAll uses two answers, summary then details, and the details line holds the size
    // 2.
    client.refreshAll();
    assertEquals("onSummaryReceived {1=ok}", listener.await("onSummary"));
    assertEquals("onDetailsReceived 2", listener.await("onDetails"));
    // Three faults are queued, and the test checks only that both summary and details report code
    // 9.
    for (int i = 0; i < 3; i++) {
      unit.fault(9, "down");
    }
    client.refreshAll();
    assertTrue(listener.await("onSummary").startsWith("onSummaryFailed 9 "));
    assertTrue(listener.await("onDetails").startsWith("onDetailsFailed 9 "));
  }

  @Test
  void anAsynchronousRequestReportsARefusalOrAFault() throws Exception {
    RpcAlarmClient client = connectedClient();
    unit.answer("busy");
    client.requestAsync("k");
    // A refusal is reported with code -1 and the answer text as its message; await("on") takes the
    // first line of any callback.
    assertEquals("onFailure -1 busy", listener.await("on"));
    assertEquals(List.of("k"), nextCall());
    unit.fault(3, "down");
    client.requestAsync("k");
    // A fault is reported through onStatus for the key k instead of through onFailure.
    assertTrue(listener.await("on").startsWith("onStatus k  "));
  }

  @Test
  void listeningRegistersAtTheUnitAndItsCallbacksReachTheClient() throws Exception {
    RpcAlarmClient client = connectedClient();
    int cport = freePort();
    unit.answer("registered");
    // startListening returns the unit's answer and registers the callback port, which the unit
    // receives in a table.
    assertEquals("registered", client.startListening(cport, listener));
    assertEquals(List.of(table(cport)), nextCall());
    // the client's callback server listens at the port it registered and answers the unit
    assertNotNull(unit.callBack(cport, ".formatAlarm", new Vector(List.of(table("x")))));
  }

  @Test
  void pollerReportsTheStatusUntilStoppedAndAlarmsAreAcknowledged() throws Exception {
    RpcAlarmClient client = connectedClient();
    unit.answer("idle");
    client.startPoller("p1");
    // The poller's first status arrives as onStatus with its id and the answer idle.
    assertEquals("onStatus p1 idle ", listener.await("onStatus"));
    client.stopPoller();
    // The poller's call carries its id, which is checked after stopPoller.
    assertEquals(List.of("p1"), nextCall());
    unit.answer("");
    client.acknowledge(12);
    // The alarm number is sent as the only parameter.
    assertEquals(List.of(12), nextCall());
  }

  @Test
  void itemsAndListenersAreKeptLocally() throws Exception {
    // With no host or port set, everything below either stays local or fails without reaching a
    // unit.
    RpcAlarmClient client = new RpcAlarmClient();
    ConnectionSettings fan = new ConnectionSettings("fan", "mo1", "on", 1, 2, "rpm");
    ConnectionSettings door = new ConnectionSettings("door", "mo2", "shut", 0, 1, "");
    Vector items = new Vector(List.of(fan, door));
    client.setItems(items);
    // setItems keeps the same Vector, not a copy.
    assertSame(items, client.getItems());
    // Items are looked up by their second constructor argument, and an unknown one gives null.
    assertSame(door, client.findItem("mo2"));
    assertNull(client.findItem("mo3"));
    // One table per item holding its last argument, in item order.
    assertEquals(List.of(table("rpm"), table("")), client.listNames());

    client.addListener(listener);
    // Added twice, yet the null update below yields a single line, so the listener is notified
    // once.
    client.addListener(listener);
    client.sendUpdate(null, null);
    // An update with a null summary and state fails with code -1.
    assertEquals(List.of("onUpdateFailed -1 "), listener.drain());
    client.removeListener(listener);
    client.sendUpdate(null, null);
    // After removal, the same failure produces no line.
    assertEquals(List.of(), listener.drain());
  }
}
