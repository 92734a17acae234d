/*
 * Host callback of the mode change job: success, or failure with an error code.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/** Callback of the mode change job; the host implements it. */
public interface ChangeResultHandler {

    public void changeSuccessful();

    public void changeFailed(int errorCode);
}
