/*
 * Runs the service-account statistics job against an in-memory BtsConnection that records deleted
 * scenario ids. An anonymous ServiceAccountType queues each success or failure report as a text
 * line. Each test reads the StatsRequest the job sent and then either answers it or stops the job.
 */
package com.nokia.em.bts.coreasset.scenario.serviceaccount;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The service-account statistics job, with the test playing the BTS on the in-memory connection. */
class StatsTest {

	private final BlockingQueue<Integer> deleted = new LinkedBlockingQueue<>();

	/**
	 * Records the id only after the real deletion has run, so an id found in the queue means
	 * deleteScenario has completed.
	 */
	private final BtsConnection connection = new BtsConnection() {
		@Override
		public void deleteScenario(int scenarioId) {
			super.deleteScenario(scenarioId);
			deleted.add(scenarioId);
		}
	};

	private final ScenarioFactory factory = new ScenarioFactory(connection);

	private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

	private final ServiceAccountType type = new ServiceAccountType() {
		public void reportSuccess() {
			calls.add("success");
		}

		public void reportFailure(int errorCode) {
			calls.add("failure " + errorCode);
		}
	};

	@Test
	void statsOfAnAccountReportTheAnswer() throws Exception {
		// An acceptance (true, 0) is reported as success.
		factory.createServiceAccountStats(type, new ServiceAccount(7, "account")).start();
		BtsMessage sent = connection.nextSent(5000);
		assertInstanceOf(StatsRequest.class, sent);
		connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), true, 0));
		assertEquals("success", calls.poll(5, TimeUnit.SECONDS));

		factory.createServiceAccountStats(type, new ServiceAccount(7)).start();
		sent = connection.nextSent(5000);
		// An ErrorMessage2 reply is reported as failure 68, for an account built from its number
		// alone.
		connection.reply(sent.getScenarioId(), new ErrorMessage2(sent.getScenarioId()));
		assertEquals("failure 68", calls.poll(5, TimeUnit.SECONDS));
	}

	@Test
	void stopEndsTheWaitAndDeletesTheScenario() throws Exception {
		Scenario stats = factory.createServiceAccountStats(type, new ServiceAccount(7));
		stats.start();
		int id = connection.nextSent(5000).getScenarioId();
		// Without any BTS reply, stop returns true, reports failure 28 to the host and deletes the
		// scenario whose request was sent.
		assertTrue(stats.stop());
		assertEquals("failure 28", calls.poll(1, TimeUnit.SECONDS));
		assertEquals(id, deleted.poll(1, TimeUnit.SECONDS));
	}
}
