/*
 * Extends the connection callbacks of Listener with the alarm client's events: worker start and
 * stop, disconnection, sent or failed updates and reports, request and history errors, and
 * received data, status, summary and details. Each kind of result has a matching failure callback
 * with a code and a message, and onAlarm delivers a single Alarm.
 */
package com.nokia.em.bts.coreasset.ascu;

import com.nokia.em.bts.rp.master.alarm.Alarm;

/**
 * Told of everything the alarm client does: the host implements it
 */
public interface AlarmListener extends Listener {

	void onStarted();
	void onStopped();
	void onDisconnected();
	void onDisconnectFailed(int code, String message);

	void onUpdateSent();
	void onUpdateFailed(int code, String message);
	void onReportSent();
	void onReportFailed(int code, String message);

	void onRequestError(int code, String message);
	void onHistoryError(int code, String message);

	void onDataReceived(AlarmBatch batch);
	void onDataFailed(int code, String message);
	void onStatusReceived(AlarmStatus status);
	void onStatusFailed(int code, String message);
	void onSummaryReceived(AlarmUpdate summary);
	void onSummaryFailed(int code, String message);
	void onDetailsReceived(AlarmState details);
	void onDetailsFailed(int code, String message);

	void onAlarm(Alarm alarm);
}
