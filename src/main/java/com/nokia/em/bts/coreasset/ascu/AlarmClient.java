/*
 * Declares the operations of a client of the alarm unit's remote service: starting and stopping
 * its worker and service, registering AlarmListener objects that receive the outcomes, sending
 * updates and reports, reading alarm lists, values and server details, refreshing data, running a
 * poller and looking up locally kept Item objects.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A client of the alarm unit's service: connection, alarm data, values and local items
 */
public interface AlarmClient {

	void startWorker();
	void stopWorker();
	void startService(int port);
	String startListening(int cport, AlarmListener listener);
	void addListener(AlarmListener listener);
	void removeListener(AlarmListener listener);

	void sendUpdate(AlarmUpdate summary, AlarmState alarmList);
	void sendReport(AlarmReport fullCondition, AlarmStatus alarms);
	void requestAsync(String key);

	Vector getAlarmList(String alarmId);
	Vector getAllAlarms();
	Vector fetchItems();
	Vector getEvents();
	Vector getHistory(String mo);
	Vector getValuesFor(String mo);
	String queryString(String key);
	String getVersion();
	String getStatus();
	String getRole();
	String getServerName();
	String formatTime(Date dateTime);
	Date getServerTime();
	int getErrorCode();

	float getValue(String mo);
	float setValue(String mo, float value);

	void refreshData();
	void refreshStatus();
	void refreshAll();

	void startPoller(String pollerId);
	void stopPoller();

	Vector listNames();
	Item findItem(String id);
	Vector getItems();

	String formatAlarm(Hashtable params);
}
