/*
 * Read side of an account: the numeric id and the name that identify it in a statistics request.
 */
package com.nokia.em.bts.coreasset.scenario.serviceaccount;

/** The service account whose statistics are asked for; a {@link ServiceAccount} is one. */
public interface ServiceAccountOptions {

	public int getAccountId();

	public String getName();
}
