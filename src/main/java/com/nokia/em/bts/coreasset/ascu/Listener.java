/*
 * Callbacks for the connection and for polling; Poller sends onStatus with the polled id and each
 * answer, and onFailure with the XML-RPC error code.
 */
package com.nokia.em.bts.coreasset.ascu;

/**
 * Told of the connection to the alarm unit and of the requests that report a status
 */
public interface Listener {

	void onConnected();
	void onConnectError(int code, String message);
	void onFailure(int code, String message);
	void onStatus(String serverId, String status, String message);
	void onReady(String serverId);
}
