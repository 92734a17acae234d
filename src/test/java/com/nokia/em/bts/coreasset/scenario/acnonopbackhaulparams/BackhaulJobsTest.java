/*
 * Runs the backhaul fetch and send scenarios from the factory against an in-memory connection,
 * with the test answering each request as the BTS. The nested Recorder queues each report so
 * results can be checked in order. A successful fetch or send queues the parameters object, and a
 * failure queues a string with its code.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

/** The backhaul parameter jobs, with the test playing the BTS on the in-memory connection. */
class BackhaulJobsTest {

	private final BtsConnection connection = new BtsConnection();

	private final Recorder target = new Recorder();

	private final ScenarioFactory factory = new ScenarioFactory(connection);

	/**
	 * Waits up to five seconds for the next request, checks its type and returns the scenario id
	 * that the reply must use.
	 */
	private int sent(Class<?> type) throws InterruptedException {
		BtsMessage sent = connection.nextSent(5000);
		assertInstanceOf(type, sent);
		return sent.getScenarioId();
	}

	@Test
	void fetchReportsTheParametersAndRetriesErrorMessage2ThreeTimes() throws Exception {
		factory.createBackhaulRetrying(target, false).start();
		int id = sent(ScenarioRequestMessage.class);
		connection.reply(id, new ConfigResponseMessage(id,
				DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()));
		assertInstanceOf(BackhaulParams.class, target.next());

		RetryingScenario retrying = (RetryingScenario) factory.createBackhaulRetrying(target, true);
		// A zero delay keeps the retries from slowing the test.
		retrying.setRetryDelayMillis(0);
		retrying.start();
		// Four requests are answered with ErrorMessage2: the first attempt plus three retries.
		// Only then is fetchFailure 68 reported, and no fifth request follows within 100 ms.
		for (int i = 0; i < 4; i++) {
			id = sent(ScenarioRequestMessage.class);
			connection.reply(id, new ErrorMessage2(id));
		}
		assertEquals("fetchFailure 68", target.next());
		assertNull(connection.nextSent(100));
	}

	@Test
	void sendReportsTheParametersOrTheErrorCode() throws Exception {
		BackhaulParams params = new BackhaulParams(Map.of(ParamKey.CMP_SERVER_PORT, "8080"));
		factory.createBackhaulSingleShot(target, params).start();
		int id = sent(BackhaulParamsMessage.class);
		connection.reply(id, new ErrorMessage(id, true, 0));
		// The success report hands back the same parameters instance that was sent.
		assertSame(params, target.next());

		factory.createBackhaulSingleShot(target, params).start();
		id = sent(BackhaulParamsMessage.class);
		connection.reply(id, new ErrorMessage(id, false, 41));
		assertEquals("sendFailure 41", target.next());
	}

	/** Plays the host's backhaul target; records each call (a success records its parameters). */
	static class Recorder implements BackhaulTarget {

		/**
		 * Holds Object so that successes can be compared by identity and failures by text.
		 */
		final BlockingQueue<Object> calls = new LinkedBlockingQueue<>();

		Object next() throws InterruptedException {
			return calls.poll(5, TimeUnit.SECONDS);
		}

		public void reportFetchSuccess(BackhaulParams params) {
			calls.add(params);
		}

		public void reportFetchFailure(int errorCode) {
			calls.add("fetchFailure " + errorCode);
		}

		public void reportSendSuccess(BackhaulParams params) {
			calls.add(params);
		}

		public void reportSendFailure(int errorCode) {
			calls.add("sendFailure " + errorCode);
		}
	}
}
