/*
 * Runs a daemon thread that calls the unit's status method over XML-RPC with the one id as its
 * only parameter, gives each answer's string form to every listener, and sleeps PERIOD_MS, two
 * seconds, between calls. stopPolling ends it.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

/**
 * Asks the unit for the status of one id at once and then every period until stopped, and reports each answer
 * to the listeners
 */
class Poller extends Thread {

	Poller(String id, Vector listeners, XmlRpcClient client) {

		this.id=id;
		this.listeners=listeners;
		this.client=client;
		setDaemon(true);

	}

	void stopPolling() {

		// Clearing the flag alone could leave the thread asleep for up to PERIOD_MS; the interrupt
		// makes sleep throw, and run returns at once.
		polling=false;
		interrupt();

	}

	public void run() {

		Vector params=new Vector();
		params.addElement(id);

		while(polling) {

			try {

				String status=client.execute(METHOD, params).toString();
				for(int i=0;i<listeners.size();i++)
					((Listener)listeners.elementAt(i)).onStatus(id, status, "");

			} catch(XmlRpcException e) {

				log.error(e);
				for(int i=0;i<listeners.size();i++)
					((Listener)listeners.elementAt(i)).onFailure(e.code, e.toString());

			} catch(Exception e) {

				// Any other failure, such as a null answer making toString throw, is only logged;
				// the listeners hear nothing and the next call follows the sleep.
				log.error(e);

			}

			try {
				Thread.sleep(PERIOD_MS);
			} catch(InterruptedException e) {
				return;
			}
		}

	}

	// the name of the unit's status method
	private static final String METHOD="";
	private static final int PERIOD_MS=2000;

	private String id;
	private Vector listeners;
	private XmlRpcClient client;
	private volatile boolean polling=true;
	private Logger log=Logger.getLogger(getClass());
}
