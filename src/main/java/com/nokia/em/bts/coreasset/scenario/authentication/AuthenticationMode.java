package com.nokia.em.bts.coreasset.scenario.authentication;

import com.nokia.em.bts.coreasset.scenario.RequestCallback;

/** Callback of the authentication job: whether the BTS accepted the credentials; the host implements it. */
public interface AuthenticationMode extends RequestCallback {
}
