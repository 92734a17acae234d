/*
 * Host callback of a HW-management request; HwQuery extends it.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/** Callback of the HW-management request job; the host implements it. */
public interface ResultHandler {

    public void onSuccess();

    public void onResult(int resultCode);
}
