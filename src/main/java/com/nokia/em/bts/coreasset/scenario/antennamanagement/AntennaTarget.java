/*
 * Every report names the antenna: complete on success, report with an error code, and reportReset
 * with either an error code or a state and value.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

/** Callback of the antenna tilt and gain, boolean and reset jobs; the host implements it. */
public interface AntennaTarget {

	public void complete(int antennaId);

	public void report(int errorCode, int antennaId);

	public void reportReset(int errorCode, int antennaId);

	public void reportReset(int state, int value, int antennaId);
}
