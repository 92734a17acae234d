/*
 * Carries a scenario id, together with the user name and password given to the constructor, as the
 * message that AuthenticationScenario builds for the BTS.
 */
package com.nokia.em.bts.coreasset.scenario.authentication;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Request that hands the BTS a user name and a password to check. */
public class AuthenticationRequest extends BtsMessage {

	private final String name;

	private final String password;

	public AuthenticationRequest(int scenarioId, String name, String password) {
		super(scenarioId);
		this.name = name;
		this.password = password;
	}
}
