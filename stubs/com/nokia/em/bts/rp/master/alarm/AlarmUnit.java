// Stand-in for the alarm unit's XML-RPC service: a server on this machine that answers each call with what it is handed and records what it received.
package com.nokia.em.bts.rp.master.alarm;

import java.net.InetAddress;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;

public class AlarmUnit extends WebServer implements XmlRpcHandler {

  // XML-RPC 2.0.1 hands a call whose handler it cannot find by name to the handler registered under this name.
  private static final String DEFAULT_HANDLER = "$default";

  private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

  private final BlockingQueue<Vector<?>> received = new LinkedBlockingQueue<>();

  /** Listens at once on a free loopback port. */
  public AlarmUnit() {
    super(0, InetAddress.getLoopbackAddress());
    addHandler(DEFAULT_HANDLER, this);
    start();
  }

  public int getPort() {
    return serverSocket.getLocalPort();
  }

  /** The next call is answered with this value. */
  public void answer(Object value) {
    answers.add(value);
  }

  /** The next call is answered with an XML-RPC fault. */
  public void fault(int code, String message) {
    answers.add(new XmlRpcException(code, message));
  }

  /** The parameters of the next call received, or null if none comes in time. */
  public Vector<?> nextCall(long timeoutMs) throws InterruptedException {
    return received.poll(timeoutMs, TimeUnit.MILLISECONDS);
  }

  /** The unit calls a method of a client's callback server on this machine and returns its answer. */
  public Object callBack(int port, String method, Vector<?> params) throws Exception {
    return new XmlRpcClient("http://127.0.0.1:" + port + "/").execute(method, params);
  }

  @Override
  public Object execute(String method, @SuppressWarnings("rawtypes") Vector params) throws Exception {
    received.add(params);
    Object answer = answers.poll();
    if (answer == null) {
      throw new XmlRpcException(0, "no answer handed in");
    }
    if (answer instanceof XmlRpcException) {
      throw (XmlRpcException) answer;
    }
    return answer;
  }
}
