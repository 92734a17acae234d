/*
 * Host callback of the channel enable/disable job, with enums for a channel's direction and its
 * enable state.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/** Callback of the device channel enable/disable job; the host implements it. */
public interface ScenarioControl {

    public enum Direction { INPUT, OUTPUT }

    public enum EnableState { ON_ENABLE, OFF_DISABLE }

    public void reportCompleted();

    public void reportStatus(int status);
}
