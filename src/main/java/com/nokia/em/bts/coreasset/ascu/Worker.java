/*
 * Drives the client's periodic refresh on a daemon thread: connect points a new XmlRpcClient at
 * the port and starts the thread, and run reports the start, calls work until disconnected, then
 * reports the stop. It writes outer's client and running fields directly, so it shares that state
 * with RpcAlarmClient.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.net.MalformedURLException;

import org.apache.xmlrpc.XmlRpcClient;

/**
 * The main worker of the client: a thread that runs from connect() or start() until disconnect() or an interrupt,
 * and tells the listeners when it starts and stops
 */
class Worker extends Thread {

	/**
	 * @param outer main instance
	 * @param client the client of the unit's service
	 * @param port the port of the service
	 */
	Worker(RpcAlarmClient outer, XmlRpcClient client, int port) {

		this.outer=outer;
		this.client=client;
		this.port=port;
		setDaemon(true);

	}

	// starts the worker for the service at the given port, unless it runs already: the client is pointed at the port
	void connect(int port) throws MalformedURLException {

		this.port=port;
		// A Thread can start only once, so after the first call only the port field changes and no
		// new client is built.
		if(getState()==State.NEW) {
			outer.setPortIfIdle(String.valueOf(port));
			// The URL is outer.host, the port digits and outer.endpoint joined with nothing
			// between them.
			outer.client=client=new XmlRpcClient(outer.host+port+outer.endpoint);
			outer.running=true;
			start();
		}

	}

	void disconnect() {

		connected=false;
		// The interrupt wakes a sleeping work(); if it lands during refreshAll, the flag stays set
		// and the next sleep throws at once.
		interrupt();

	}

	public void run() {

		outer.notifyStarted();
		try {
			while(connected)
				work();
		} catch(InterruptedException e) {
			// disconnected or replaced
		}
		// Reached both when the flag ends the loop and when an interrupt does.
		outer.notifyStopped();

	}

	// one round of work: refreshes all alarm data from the service, then waits for the next round
	protected void work() throws InterruptedException {

		outer.refreshAll();
		Thread.sleep(15000);

	}

	RpcAlarmClient outer=null;
	XmlRpcClient client=null;
	int port=0;
	private volatile boolean connected=true;
}
