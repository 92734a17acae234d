/*
 * Drives the licence scenarios from ScenarioFactory over an in-memory BtsConnection, with each
 * test taking the BTS side. A test reads the request a scenario sent with nextSent, then answers
 * it by that request's scenario id through reply or noAnswer, so a reply can only follow a read.
 * Results come back asynchronously to the Recorder listener, which queues one entry per callback
 * so that assertions can wait for them in order. The tests cover reading licences, serving a
 * licence file or a licence text, and how each transfer ends, for the default factory and for one
 * built for the TRS node type.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.CoreAssetCodeMessage;
import com.nokia.em.bts.coreasset.message.LicenceRequest;
import com.nokia.em.bts.coreasset.message.LicenceScenarioMessage;
import com.nokia.em.bts.coreasset.message.LicenceTransferRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferSession;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaveListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaveable;
import com.nokia.em.poseidon.services.snapshot.context.SnapshotSaveContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The licence jobs, with the test playing the BTS on the in-memory connection. */
class LicenceJobsTest {

	/**
	 * JUnit makes a new instance for each test by default, so each test gets its own connection.
	 * Both factories use this one connection, so requests from either arrive on the same sent
	 * queue and replies are matched by scenario id.
	 */
	private final BtsConnection connection = new BtsConnection();

	private final Recorder listener = new Recorder();

	/**
	 * Built without a node type; the tests expect requests from its scenarios to carry
	 * NodeType.BTS.
	 */
	private final ScenarioFactory factory = new ScenarioFactory(connection);

	/**
	 * Uses the same connection, but every message its scenarios send is expected to be marked
	 * NodeType.TRS.
	 */
	private final ScenarioFactory trsFactory = new ScenarioFactory(connection, NodeType.TRS);

	/**
	 * JUnit creates this folder for each test and removes it afterwards; it holds the licence file
	 * and the snapshot output.
	 */
	@TempDir
	Path folder;

	/**
	 * Waits up to five seconds for the next message put on the connection and fails unless it has
	 * the given class and node type. If nothing was sent, assertInstanceOf fails on the null
	 * before getNodeType is reached; callers use the returned scenario id to address their reply.
	 */
	private BtsMessage sent(Class<?> type, NodeType node) throws InterruptedException {
		BtsMessage sent = connection.nextSent(5000);
		assertInstanceOf(type, sent);
		assertEquals(node, sent.getNodeType());
		return sent;
	}

	@Test
	void readLicencesReportsThemOrTheMappedFailureAndStopDropsTheRest() throws Exception {
		// The cast only holds if this factory method returns a LicenceScenario, which is what
		// exposes getLicenceInfo and save to the assertions below.
		LicenceScenario scenario = (LicenceScenario) trsFactory.createLicenceScenarioForKey(listener, "key");
		scenario.start();
		int id = sent(LicenceRequest.class, NodeType.TRS).getScenarioId();
		LicenceData[] licences = { new LicenceData() };
		// A reply with code 36 and one licence must hand the listener that same array element and
		// leave the text in the scenario.
		connection.reply(id, new LicenceScenarioMessage(id, 36, licences, "licence text"));
		assertSame(licences[0], ((LicenceData[]) listener.next())[0]);
		assertEquals("licence text", scenario.getLicenceInfo());
		// After a successful read the scenario is registered as a snapshot part, and saving it
		// must report the scenario itself to the save listener within five seconds.
		assertTrue(CoreAssetUtil.getSnapshotParts().contains(scenario));
		BlockingQueue<SnapshotSaveable> saved = new LinkedBlockingQueue<>();
		scenario.save(folder.toString(), SnapshotSaveContext.AVAILABLE_DATA, new SaveRecorder(saved));
		assertSame(scenario, saved.poll(5, TimeUnit.SECONDS));

		// Code 78 with no licences reaches the listener as notifyFailure 2, not as a licence
		// array.
		factory.createLicenceScenario(listener).start();
		id = sent(LicenceRequest.class, NodeType.BTS).getScenarioId();
		connection.reply(id, new LicenceScenarioMessage(id, 78, new LicenceData[0], ""));
		assertEquals("notifyFailure 2", listener.next());

		// Stopping after the request went out returns true and must silence the listener: nothing
		// may arrive within 200 ms, although no reply is ever given.
		Scenario stopped = factory.createLicenceScenario(listener);
		stopped.start();
		sent(LicenceRequest.class, NodeType.BTS);
		assertTrue(stopped.stop());
		assertNull(listener.calls.poll(200, TimeUnit.MILLISECONDS));
	}

	@Test
	void readLicencesWithATimeoutSendsTheRequest() throws Exception {
		// The timeout 4711 is only passed through; the check is that a request still goes out and
		// that code 77 leads to notifyFailure 1, unlike 78, which leads to 2.
		factory.createLicenceScenarioWithTimeout(listener, 4711L).start();
		int id = sent(LicenceRequest.class, NodeType.BTS).getScenarioId();
		connection.reply(id, new LicenceScenarioMessage(id, 77, new LicenceData[0], ""));
		assertEquals("notifyFailure 1", listener.next());
	}

	@Test
	void licenceFileIsServedAndItsTransferReported() throws Exception {
		// The file is written straight into the temp folder, so the session opened for it must
		// serve that folder.
		File file = Files.writeString(folder.resolve("licence.xml"), "licence").toFile();
		factory.createLicenceScenario2(listener, file.getPath()).start();
		int id = sent(LicenceTransferRequest.class, NodeType.BTS).getScenarioId();
		// The connection's file-transfer factory lists its sessions in the order they were opened.
		// Index 0 is this job's session, and index 2 further down belongs to the third job.
		FileTransferSession session = connection.getFileTransferFactory().getSessions().get(0);
		assertEquals(folder.toFile(), session.getFolder());
		// An accepted ErrorMessage (true, 0) becomes transferStarted, and code 36 then becomes
		// transferCompleted, both carrying the file path.
		connection.reply(id, new ErrorMessage(id, true, 0));
		connection.reply(id, new CoreAssetCodeMessage(id, 36));
		assertEquals("transferStarted " + file.getPath(), listener.next());
		assertEquals("transferCompleted " + file.getPath(), listener.next());
		assertClosed(session);

		// From the TRS factory, code 80 after the start ends in reportStatus with status 4 instead
		// of transferCompleted.
		trsFactory.createLicenceScenario2(listener, file.getPath()).start();
		id = sent(LicenceTransferRequest.class, NodeType.TRS).getScenarioId();
		connection.reply(id, new ErrorMessage(id, true, 0));
		connection.reply(id, new CoreAssetCodeMessage(id, 80));
		assertEquals("transferStarted " + file.getPath(), listener.next());
		assertEquals("reportStatus " + file.getPath() + " 4", listener.next());

		// When the request is left unanswered, the job reports status 5 and still closes its
		// session.
		factory.createLicenceScenario2(listener, file.getPath()).start();
		connection.noAnswer(sent(LicenceTransferRequest.class, NodeType.BTS).getScenarioId());
		assertEquals("reportStatus " + file.getPath() + " 5", listener.next());
		assertClosed(connection.getFileTransferFactory().getSessions().get(2));
	}

	@Test
	void licenceTextIsServedAsAFileAndItsTransferReported() throws Exception {
		// The text is written into a new file inside the session's folder. Exactly one file must
		// be there, and it must hold the text unchanged.
		factory.createLicenceStringScenario(listener, "licence text").start();
		int id = sent(LicenceTransferRequest.class, NodeType.BTS).getScenarioId();
		File[] served = connection.getFileTransferFactory().getSessions().get(0).getFolder().listFiles();
		assertEquals(1, served.length);
		assertEquals("licence text", Files.readString(served[0].toPath()));
		// A refusal (false, 41) yields transferRejected with the path of that written file, and
		// the session is then closed.
		connection.reply(id, new ErrorMessage(id, false, 41));
		assertEquals("transferRejected " + served[0].getPath(), listener.next());
		assertClosed(connection.getFileTransferFactory().getSessions().get(0));
	}

	/** The job closes its session just after it reports. */
	private static void assertClosed(FileTransferSession session) throws InterruptedException {
		// Polls about every millisecond for at most five seconds and then asserts once, so a
		// session that never closes fails the test at the deadline instead of hanging it.
		for (long end = System.currentTimeMillis() + 5000; session.isOpen() && System.currentTimeMillis() < end;) {
			Thread.sleep(1);
		}
		assertFalse(session.isOpen());
	}

	/** Plays the host's licence listener; records each call. */
	static class Recorder implements ScenarioListener {

		/**
		 * Keeps one entry per callback in arrival order. Licences are queued as the array itself
		 * so that assertSame can check identity; every other call becomes a text line.
		 */
		final BlockingQueue<Object> calls = new LinkedBlockingQueue<>();

		/**
		 * Returns null when no call arrives within five seconds, so the following assertion fails
		 * instead of blocking.
		 */
		Object next() throws InterruptedException {
			return calls.poll(5, TimeUnit.SECONDS);
		}

		public void notifyLicences(LicenceData[] licences) {
			calls.add(licences);
		}

		public void notifyFailure(int errorCode) {
			calls.add("notifyFailure " + errorCode);
		}

		public void reportStatus(String file, int status) {
			calls.add("reportStatus " + file + " " + status);
		}

		public void transferStarted(String file) {
			calls.add("transferStarted " + file);
		}

		public void transferRejected(String file) {
			calls.add("transferRejected " + file);
		}

		public void transferCompleted(String file) {
			calls.add("transferCompleted " + file);
		}
	}

	/** Plays the host's snapshot listener; hands on the part that finished. */
	record SaveRecorder(BlockingQueue<SnapshotSaveable> finished) implements SnapshotSaveListener {

		/**
		 * Progress reports are ignored; only which part ended matters to the test.
		 */
		public void startTask(String task, int state, int limit, boolean localised) {
		}

		public void addMessage(String message, int state, boolean localised) {
		}

		public void taskFinished(SnapshotSaveable part) {
			finished.add(part);
		}

		/**
		 * A cancelled part is queued too, so assertSame checks which part ended but not whether it
		 * finished or was cancelled.
		 */
		public void taskCancelled(SnapshotSaveable part) {
			finished.add(part);
		}
	}
}
