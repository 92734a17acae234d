package com.nokia.em.bts.coreasset.ascu;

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

	// starts the worker for the service at the given port
	void connect(int port) {

		this.port=port;
		start();

	}

	void disconnect() {

		connected=false;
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
		outer.notifyStopped();

	}

	// one round of work: this worker only waits to be stopped
	protected void work() throws InterruptedException {Thread.sleep(Long.MAX_VALUE);}

	RpcAlarmClient outer=null;
	XmlRpcClient client=null;
	int port=0;
	private volatile boolean connected=true;
}
