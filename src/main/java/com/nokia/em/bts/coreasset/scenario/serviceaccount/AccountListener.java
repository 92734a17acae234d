package com.nokia.em.bts.coreasset.scenario.serviceaccount;

/** A service account as the host knows it: its id and name, so it can be handed to the statistics job. */
public interface AccountListener extends ServiceAccountOptions {
}
