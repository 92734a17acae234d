/*
 * Host callback of the HW operation job, with a nested Type marker for the kind of operation the
 * host asks for.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/** Callback of the HW operation job; the host implements it. */
public interface HwOperation {

    public void onSuccess();

    public void onError(int errorCode);

    /** The kind of operation the host asks for; it goes to the BTS with the request. */
    public interface Type {
    }
}
