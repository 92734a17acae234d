/*
 * Exercises the frequency-difference fetch. The scenario sends a ScenarioRequest, then receives a
 * FileTransferListMessage naming files. It acknowledges the list with a FileListRequest, passes
 * entries to the listener, and hands each transferred file to the FileTransferCallback.
 * scenarioStarted is reported once: either on an accepting ErrorMessage or, if none comes, on the
 * first list. An empty list ends the fetch with setState(1), and an ErrorMessage2 ends it with
 * setState(6). The scenario is also a snapshot part that saves the files of its last fetch. The
 * data scenario and the poller run the same fetch, and the poller repeats it after a pause until
 * it is stopped. btsFile creates each listed file in a temporary folder, so every transfer is a
 * local copy.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.FileTransferListMessage;
import com.nokia.em.bts.coreasset.message.ScenarioRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallbackImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.message.FileListRequest;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaveListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaveable;
import com.nokia.em.poseidon.services.snapshot.context.SnapshotSaveContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FrequencyDifferenceScenarioTest {

    private final BtsConnection connection = new BtsConnection();

    private final Recorder listener = new Recorder();

    private final ScenarioFactory factory = new ScenarioFactory(connection);

    @TempDir
    Path dir;

    @Test
    void fetchedFilesAreTransferredAcknowledgedAndReported() throws Exception {
        // Collects the path handed to the callback for each transferred file.
        BlockingQueue<String> transfers = new LinkedBlockingQueue<>();
        FileTransferCallback callback = new FileTransferCallback() {
            public void fileTransferSucceeded(String fileName) {
                transfers.add(fileName);
            }
        };
        new ScenarioFactory(connection, NodeType.TRS).createFrequencyDifference(listener, callback).start();
        BtsMessage request = connection.nextSent(5000);
        assertInstanceOf(ScenarioRequest.class, request);
        assertEquals(NodeType.TRS, request.getNodeType());
        int id = request.getScenarioId();

        // Accepting the request reports scenarioStarted. The list that follows does not report it
        // again, since the next call is setEntries.
        connection.reply(id, new ErrorMessage(id, true, 0));
        assertEquals("scenarioStarted", listener.next());
        FileTransferInfo file = btsFile("data.xml");
        connection.reply(id, new FileTransferListMessage(id, List.of(file)));
        // The list is acknowledged with a FileListRequest before the listener hears of the
        // entries.
        assertInstanceOf(FileListRequest.class, connection.nextSent(5000));
        assertEquals("setEntries 0", listener.next());
        // Only the file name is compared, because the test does not fix the folder the transferred
        // copy lands in.
        assertEquals("data.xml", new File(transfers.poll(5, TimeUnit.SECONDS)).getName());
    }

    @Test
    void anEmptyListOrAFailureEndTheFetchWithTheirStates() throws Exception {
        // A null callback is used here: no file is ever listed, and the second fetch fails.
        factory.createFrequencyDifference(listener, null).start();
        int id = connection.nextSent(5000).getScenarioId();
        // Even an empty list is acknowledged before state 1 is reported.
        connection.reply(id, new FileTransferListMessage(id, new ArrayList<>()));
        assertInstanceOf(FileListRequest.class, connection.nextSent(5000));
        assertEquals("setState 1", listener.next());

        factory.createFrequencyDifference(listener, null).start();
        id = connection.nextSent(5000).getScenarioId();
        // ErrorMessage2 carries only the id; the fetch ends with state 6.
        connection.reply(id, new ErrorMessage2(id));
        assertEquals("setState 6", listener.next());
    }

    @Test
    void snapshotSavesEveryFileOfTheLastFetch() throws Exception {
        FrequencyDifferenceScenario scenario = (FrequencyDifferenceScenario) factory.createFrequencyDifference(listener,
                new FileTransferCallbackImpl());
        scenario.start();
        // Once started, the scenario appears in CoreAssetUtil's list of snapshot parts.
        assertTrue(CoreAssetUtil.getSnapshotParts().contains(scenario));
        int id = connection.nextSent(5000).getScenarioId();
        connection.reply(id, new FileTransferListMessage(id, List.of(btsFile("a.xml"), btsFile("b.xml"))));
        // No accepting reply was sent, so the list itself triggers scenarioStarted.
        assertEquals("scenarioStarted", listener.next());
        assertEquals("setEntries 0", listener.next());

        Path folder = Files.createDirectory(dir.resolve("snapshot"));
        SaveRecorder saveListener = new SaveRecorder();
        // save copies every file of the last fetch flat into the given folder. Only taskFinished
        // is recorded.
        scenario.save(folder.toString(), SnapshotSaveContext.AVAILABLE_DATA, saveListener);
        assertEquals("finished", saveListener.calls.poll(5, TimeUnit.SECONDS));
        // The expected text follows from btsFile: "<", the first letter of the name, then "/>".
        assertEquals("<a/>", Files.readString(folder.resolve("a.xml")));
        assertEquals("<b/>", Files.readString(folder.resolve("b.xml")));
    }

    @Test
    void frequencyDataIsReadOnce() throws Exception {
        // Reads once. The list triggers scenarioStarted, then the acknowledgement, then the
        // entries.
        factory.createFrequencyDataScenario(listener).start();
        int id = connection.nextSent(5000).getScenarioId();
        connection.reply(id, new FileTransferListMessage(id, List.of(btsFile("c.xml"))));
        assertEquals("scenarioStarted", listener.next());
        assertInstanceOf(FileListRequest.class, connection.nextSent(5000));
        assertEquals("setEntries 0", listener.next());
    }

    @Test
    void pollerFetchesAgainAfterAPauseUntilStopped() throws Exception {
        Scenario poller = factory.createFrequencyDataPoller(listener);
        poller.start();
        int id = connection.nextSent(5000).getScenarioId();
        connection.reply(id, new FileTransferListMessage(id, new ArrayList<>()));
        // Discards the acknowledgement of the empty list.
        connection.nextSent(5000);
        assertEquals("setState 1", listener.next());

        // A second ScenarioRequest arrives within ten seconds without any action by the test; this
        // is the poller's next round.
        BtsMessage second = connection.nextSent(10000);
        assertInstanceOf(ScenarioRequest.class, second);
        // Stopping while the second round is still unanswered reports state 2.
        poller.stop();
        assertEquals("setState 2", listener.next());
    }

    /**
     * Writes "<x/>", where x is the name's first letter, and returns an info whose path is that
     * file, as if the BTS had listed it.
     */
    private FileTransferInfo btsFile(String name) throws Exception {
        Path file = Files.writeString(dir.resolve(name), "<" + name.substring(0, 1) + "/>");
        FileTransferInfo info = new FileTransferInfo();
        info.setPath(file.toString());
        return info;
    }

    /**
     * Implements all four listener interfaces so that one recorder serves every scenario here and
     * in FrequencyCommandScenarioTest. setEntries records only the array length.
     */
    static class Recorder implements FrequencyDataSelection, FrequencyDataSpec, FrequencyDataSource,
            FrequencyDifferenceConfig {

        final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

        String next() throws InterruptedException {
            return calls.poll(5, TimeUnit.SECONDS);
        }

        public void scenarioStarted() {
            calls.add("scenarioStarted");
        }

        public void setEntries(FrequencyEntry[] entries) {
            calls.add("setEntries " + entries.length);
        }

        public void setState(int state) {
            calls.add("setState " + state);
        }
    }

    /**
     * Only the end of a save task is recorded; its start and its messages are ignored.
     */
    static class SaveRecorder implements SnapshotSaveListener {

        final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

        public void startTask(String task, int state, int limit, boolean localised) {
        }

        public void addMessage(String message, int state, boolean localised) {
        }

        public void taskFinished(SnapshotSaveable part) {
            calls.add("finished");
        }

        public void taskCancelled(SnapshotSaveable part) {
            calls.add("cancelled");
        }
    }
}
