/*
 * Receives the asynchronous result of an XML-RPC call and turns it into onReportSent or
 * onReportFailed on every listener, ignoring the result value; the vector must hold only
 * AlarmListener objects, or the cast throws.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.net.URL;
import java.util.Vector;

import org.apache.xmlrpc.AsyncCallback;

/**
 * Tells the listeners how the unit took an alarm report
 */
class StatusCallback implements AsyncCallback {

	StatusCallback(Vector listeners) {this.listeners=listeners;}

	public void handleResult(Object result, URL url, String method) {

		for(int i=0;i<listeners.size();i++)
			((AlarmListener)listeners.elementAt(i)).onReportSent();

	}

	public void handleError(Exception exception, URL url, String method) {

		for(int i=0;i<listeners.size();i++)
			((AlarmListener)listeners.elementAt(i)).onReportFailed(RpcAlarmClient.UNKNOWN_CODE, exception.toString());

	}

	private Vector listeners;
}
