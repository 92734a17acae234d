package com.nokia.em.bts.coreasset.scenario.serviceaccount;

import com.nokia.em.bts.coreasset.scenario.RequestCallback;

/** Callback of the service-account statistics job: how the BTS answered; the host implements it. */
public interface ServiceAccountType extends RequestCallback {
}
