/*
 * Checks that the authentication scenario sends one AuthenticationRequest and turns the BTS's
 * ErrorMessage answer into a call on the AuthenticationMode. The mode writes each report as a
 * string into a blocking queue. The test polls that queue with a timeout, because the report
 * arrives on the scenario's thread.
 */
package com.nokia.em.bts.coreasset.scenario.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The authentication job, with the test playing the BTS on the in-memory connection. */
class AuthenticationScenarioTest {

	private final BtsConnection connection = new BtsConnection();

	private final ScenarioFactory factory = new ScenarioFactory(connection);

	private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

	/**
	 * Records success or the failure code as text, so one queue serves both outcomes.
	 */
	private final AuthenticationMode mode = new AuthenticationMode() {
		public void reportSuccess() {
			calls.add("success");
		}

		public void reportFailure(int errorCode) {
			calls.add("failure " + errorCode);
		}
	};

	@Test
	void credentialsAcceptedOrRefusedWithTheCode() throws Exception {
		factory.createAuthentication(mode, "user", "secret").start();
		BtsMessage sent = connection.nextSent(5000);
		assertInstanceOf(AuthenticationRequest.class, sent);
		// An ErrorMessage with true and code 0 is reported through reportSuccess.
		connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), true, 0));
		assertEquals("success", calls.poll(5, TimeUnit.SECONDS));

		// The second scenario gets a new id, read from nextSent, so the reply below can reach only
		// this attempt.
		factory.createAuthentication(mode, "user", "wrong").start();
		sent = connection.nextSent(5000);
		// With false, the code 41 from the reply reaches reportFailure unchanged.
		connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), false, 41));
		assertEquals("failure 41", calls.poll(5, TimeUnit.SECONDS));
	}
}
