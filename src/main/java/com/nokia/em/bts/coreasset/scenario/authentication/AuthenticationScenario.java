/*
 * Binds a user name and password to a request scenario. The connection and callback go to the
 * RequestScenario base, and createRequest turns the scenario id it receives into an
 * AuthenticationRequest holding the stored credentials.
 */
package com.nokia.em.bts.coreasset.scenario.authentication;

import com.nokia.em.bts.coreasset.scenario.RequestScenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Sends a user name and password to the BTS and reports its answer to the {@link AuthenticationMode}. */
public class AuthenticationScenario extends RequestScenario {

	private final String name;

	private final String password;

	public AuthenticationScenario(BtsConnection connection, AuthenticationMode callback, String name, String password) {
		super(connection, callback);
		this.name = name;
		this.password = password;
	}

	@Override
	protected BtsMessage createRequest(int scenarioId) {
		return new AuthenticationRequest(scenarioId, name, password);
	}
}
