package com.nokia.em.bts.coreasset.scenario.batterybackup;

import com.nokia.em.bts.coreasset.scenario.RequestCallback;

/** Callback of the battery backup job: how the BTS answered; the host implements it. */
public interface BatteryBackupConfig extends RequestCallback {
}
