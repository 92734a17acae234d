/*
 * Host callback of the HW command job: success or an error code.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/** Callback of the HW command job; the host implements it. */
public interface ResponseHandler {

    public void onSuccess();

    public void onError(int errorCode);
}
