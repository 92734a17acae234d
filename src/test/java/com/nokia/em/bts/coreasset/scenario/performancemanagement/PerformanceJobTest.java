/*
 * Checks the performance jobs built by ScenarioFactory against an in-memory BtsConnection. Before
 * each test the application URL held by CoreAssetUtil is pointed at a temporary folder, and
 * afterwards it is set back, because a started job creates its own folder under that location.
 * Notifications are pushed into the connection as if they came from the BTS. The FileListRequest a
 * job sends in answer is then read from the connection's sent queue.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallbackImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FileListRequest;
import com.nokia.em.bts.rp.master.message.PerformanceNotification;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PerformanceJobTest {

    private final BtsConnection connection = new BtsConnection();

    private final Recorder listener = new Recorder();

    private final ScenarioFactory factory = new ScenarioFactory(connection);

    private final URL applicationUrl = CoreAssetUtil.getApplicationUrl();

    @TempDir
    Path dir;

    @BeforeEach
    void useTheTemporaryFolder() throws Exception {
        CoreAssetUtil.setApplicationUrl(dir.toUri().toURL());
    }

    @AfterEach
    void restore() {
        CoreAssetUtil.setApplicationUrl(applicationUrl);
    }

    @Test
    void startedJobGetsItsFolderAndNotificationsAreAcknowledged() throws Exception {
        Scenario job = newJob();
        job.start();
        // Starting alone must create the job's folder, named by the string "7" given in newJob,
        // under the temporary application URL.
        assertTrue(Files.isDirectory(dir.resolve("7")));

        // A notification with id 42 and no files must still be answered with a FileListRequest
        // that carries the same id.
        connection.pushNotification(new PerformanceNotification(42, new FileTransferInfo[0]));
        BtsMessage answer = connection.nextSent(5000);
        assertInstanceOf(FileListRequest.class, answer);
        assertEquals(42, answer.getScenarioId());
        job.stop();
    }

    @Test
    void jobsOfOneFactoryShareOneManagerThatAnswersEachNotificationOnceThroughTheLastFilter() throws Exception {
        Scenario first = newJob();
        first.start();
        // The filter records each file name it is given, so the number of calls can be counted
        // afterwards.
        BlockingQueue<String> filtered = new LinkedBlockingQueue<>();
        Scenario second = factory.createPerformanceJobWithFilter(name -> filtered.add(name), listener,
                new FileTransferCallbackImpl(), "8", null, false);
        second.start();
        assertTrue(Files.isDirectory(dir.resolve("8")));

        FileTransferInfo file = new FileTransferInfo("pm.xml", "bts", "user", new char[0]);
        // Both jobs are running, yet exactly one answer goes out, naming only the single file, and
        // only the second job's filter sees the file, once. The 200 ms wait shows that no second
        // request follows.
        connection.pushNotification(new PerformanceNotification(43, new FileTransferInfo[] {file}));
        FileListRequest answer = (FileListRequest) connection.nextSent(5000);
        assertEquals(43, answer.getScenarioId());
        assertEquals(List.of("pm.xml"), answer.getFileNames());
        assertEquals(1, filtered.size());
        assertNull(connection.nextSent(200));
        first.stop();
        second.stop();
    }

    /**
     * Uses folder "7", a fresh callback, and null and false for the remaining arguments, which are
     * passed through unexamined.
     */
    private Scenario newJob() {
        return factory.createPerformanceJob(listener, new FileTransferCallbackImpl(), "7", null, false);
    }

    /**
     * Records each fallback call as a text line, with setResults reduced to the number of records.
     */
    static class Recorder implements FallbackHandler {

        final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

        public void handleUnknownJob() {
            calls.add("handleUnknownJob");
        }

        public void setResults(MetricRecord[] results) {
            calls.add("setResults " + results.length);
        }

        public void setStatus(int status) {
            calls.add("setStatus " + status);
        }
    }
}
