package com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring;

/**
 * Listener notified by <code>SfpDataMonitorScenario</code> of scenario events
 * and of data received from the BTS.
 */

public interface DataMonitorListener {
        public static int STATUS_STARTED = 28;
        public static int STATUS_FAILED = 85;
        public static int STATUS_COMPLETE = 68;
        public void notifyStarted(int status);
        public void notifyStopped(int status);
        public void onComplete();
        public void onAbort();
        public void notifyDataReceived(MonitorDataNode node);
}
