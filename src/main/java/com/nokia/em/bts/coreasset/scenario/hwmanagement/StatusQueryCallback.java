/*
 * Host callback of the status query job: a HwCommand result or a status code.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/** Callback of the status query job; the host implements it. */
public interface StatusQueryCallback {

    public void reportResult(HwCommand result);

    public void reportStatus(int status);
}
