/*
 * Host callback of the TRS scenario job: a result message or a status code.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.message.ResultMessage;

/** Callback of the TRS scenario job; the host implements it. */
public interface TrsListener {

    public void reportResult(ResultMessage result);

    public void reportStatus(int status);
}
