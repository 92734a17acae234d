/*
 * Host callback of the BTS flag job; HwBtsScenario keeps one as its listener.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/** Callback of the BTS flag job; the host implements it. */
public interface HwDevice {

    public void onSuccess();

    public void onError(int errorCode);
}
