/*
 * Callback for the outcome of a GPS reset request: GpsResetScenario calls onSuccess on a success
 * reply, or resetFailed with the BTS error code or with 85, 87 or 28.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

public interface GpsManagementListener {
    public static final int STATE_27 = 27;
    public static final int FAILURE_28 = 28;
    public static final int STATE_29 = 29;
    public static final int STATE_30 = 30;
    public static final int STATE_31 = 31;
    public static final int NOT_ALLOWED_85 = 85;
    public static final int TIMEOUT_87 = 87;

    public void resetFailed(int errorCode);

    public void onSuccess();
}
