/*
 * Lets the host supply the live BtsConnection and the Site model to the configuration code.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.rp.master.connection.BtsConnection;

/**
 * Hands the configurations the connection to the BTS and the site model;
 * the host implements it.
 */
public interface BtsConnectionSource {

	BtsConnection getBTSConnection();

	Site getSite();
}
