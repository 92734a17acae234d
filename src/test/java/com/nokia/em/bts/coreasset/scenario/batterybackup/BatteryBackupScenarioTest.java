/*
 * Checks the battery backup scenario: it sends a QueryScenarioMessage, reports success when the
 * BTS answers, and reports failure 28 when the BTS gives no answer. The config callback writes
 * each report as a string into a blocking queue. The test polls that queue with a timeout while it
 * plays the BTS on the in-memory connection.
 */
package com.nokia.em.bts.coreasset.scenario.batterybackup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.nokia.em.bts.coreasset.message.QueryScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The battery backup job, with the test playing the BTS on the in-memory connection. */
class BatteryBackupScenarioTest {

	private final BtsConnection connection = new BtsConnection();

	private final ScenarioFactory factory = new ScenarioFactory(connection);

	private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

	private final BatteryBackupConfig config = new BatteryBackupConfig() {
		public void reportSuccess() {
			calls.add("success");
		}

		public void reportFailure(int errorCode) {
			calls.add("failure " + errorCode);
		}
	};

	@Test
	void batteryBackupReportsTheAnswerOr28WithoutOne() throws Exception {
		factory.createBatteryBackup(config).start();
		BtsMessage sent = connection.nextSent(5000);
		assertInstanceOf(QueryScenarioMessage.class, sent);
		// An ErrorMessage with true and 0 is reported as success.
		connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), true, 0));
		assertEquals("success", calls.poll(5, TimeUnit.SECONDS));

		// A new scenario is started for the silent case, and its id is read from its own first
		// message.
		factory.createBatteryBackup(config).start();
		// noAnswer sends no reply message, only the end of the exchange on that id, and the
		// scenario then reports failure code 28.
		connection.noAnswer(connection.nextSent(5000).getScenarioId());
		assertEquals("failure 28", calls.poll(5, TimeUnit.SECONDS));
	}
}
