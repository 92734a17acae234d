/*
 * Runs an RF test on a base station over a BtsConnection and turns the station's replies into
 * TestListener callbacks. start sets the running flag and hands the scenario to a RunTask. runTest
 * gets a scenario id and sends the test type and the formatted test-case configuration. If the
 * station accepts, runTest registers the run in the shared ScenarioRegistry and keeps receiving
 * until a handler clears the flag. Status, completion, file-list, error and null replies each have
 * their own handler; a file list starts a result-file download with retries, while a timer sends
 * keep-alives. stop interrupts the run through the id found in the registry.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

import com.nokia.em.bts.coreasset.message.KeepAliveMessage;
import com.nokia.em.bts.coreasset.message.FileOfferMessage;
import com.nokia.em.bts.coreasset.message.MessageFlags;
import com.nokia.em.bts.coreasset.message.CompleteMessage;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage;
import com.nokia.em.bts.coreasset.message.InterruptMessage;
import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioRegistry;
import com.nokia.em.bts.coreasset.scenario.btstests.rftest.TestListener.TestConfig;
import com.nokia.em.bts.coreasset.scenario.btstests.rftest.TestListener.TestConstants;
import com.nokia.em.bts.coreasset.scenario.btstests.rftest.TestListener.TestReport;
import com.nokia.em.bts.coreasset.scenario.btstests.rftest.TestListener.TestState;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.message.FileListRequest;
import com.nokia.em.bts.rp.master.message.FileListResponse;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RfTestScenario implements Scenario
{
    /**
     * Package-private so the anonymous keep-alive listeners and FileTransferListener can send
     * through it.
     */
    BtsConnection connection;
    private TestListener reporter;
    /**
     * Built once in init from the test cases and sent unchanged in every CreateScenarioMessage.
     */
    private String testConfig;
    private TestConstants testType;
    private ScenarioRegistry testRegistry;
    /**
     * Set by start and cleared only by the reply handlers; it controls runTest's receive loop and
     * makes a second start throw while it is set.
     */
    boolean running = false;
    private Logger log;
    /**
     * Defaults to BTS and is included in both the create and the interrupt messages, so setBtsType
     * must be called before start or stop to have an effect there.
     */
    private NodeType btsType = NodeType.BTS;
    /**
     * Scheduled when a file transfer starts, cancelled after each fetch attempt and again in stop.
     */
    private ActionListener timeoutListener = null;
    /**
     * 120000 ms, so a keep-alive goes out 120 s after the transfer start, unless it is cancelled
     * first.
     */
    private static final int TIMEOUT_MS = 120000;
    /**
     * Assigned anew by connection.createScenario in each runTest, and 0 before that; it keys
     * registry removal, keep-alives and the file acknowledgement.
     */
    int scenarioId;
    /**
     * With RETRY_DELAY_MS, three failed fetches cost about 3 × 10 s of sleeping on top of the
     * transfer time itself.
     */
    private static final int MAX_RETRIES = 3;
    private static final int RETRY_DELAY_MS = 10000;
    /**
     * Log and exception texts, used by index; the table is filled once, when the class loads.
     */
    private static final String[] strings;

    // The messages are stored XOR-encoded with a five-value cycling key.
    static {
        final String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        // encoded[i] becomes strings[i], so the two arrays line up by index.
        for (int index = 0; index < encoded.length; ++index) {
            final char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; ++pos) {
                int key;
                // The key follows the character position, e.g. position 7 gives 7 % 5 = 2 and key
                // 63.
                switch (pos % 5) {
                    case 0:
                        key = 17;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 63;
                        break;
                    case 3:
                        key = 110;
                        break;
                    default:
                        key = 97;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning lets equal entries share one String instance.
            strings[index] = new String(chars).intern();
        }
    }

    public RfTestScenario(final BtsConnection connection, final TestListener reporter, final TestConstants testType, final List<RfTestCase> list) {
        this.init(connection, reporter, testType, list);
        this.testRegistry = ScenarioRegistry.getInstance();
        // The listener reads scenarioId when it fires, not when it is built, so the keep-alive
        // carries the id of the current run.
        this.timeoutListener = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent actionEvent) {
                RfTestScenario.this.connection.sendToBTS(new KeepAliveMessage(RfTestScenario.this.scenarioId));
            }
        };
    }
    
    public RfTestScenario(final BtsConnection connection, final TestListener reporter, final TestConstants testType, final RfTestCase testCase) {
        // Wraps the single case in a list so both constructors go through the same init.
        final ArrayList<RfTestCase> list = new ArrayList<RfTestCase>();
        list.add(testCase);
        this.init(connection, reporter, testType, list);
        this.testRegistry = ScenarioRegistry.getInstance();
        this.timeoutListener = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent actionEvent) {
                RfTestScenario.this.connection.sendToBTS(new KeepAliveMessage(RfTestScenario.this.scenarioId));
            }
        };
    }

    private void init(final BtsConnection connection, final TestListener reporter, final TestConstants testType, final List<RfTestCase> list) {
        this.log = Logger.getLogger(this.getClass());
        this.connection = connection;
        this.reporter = reporter;
        this.testType = testType;
        // Formatting into a String here means later changes to the caller's list do not alter the
        // configuration sent to the station.
        this.testConfig = ReportFormatter.formatEntries(list);
    }
    
    @Override
    public void start() {
        this.log.debug(RfTestScenario.strings[8]);
        if (this.running) {
            throw new IllegalStateException(RfTestScenario.strings[7]);
        }
        // Set before the RunTask starts, so a second call made while this run is active is
        // rejected.
        this.running = true;
        final RunTask runTask = new RunTask(this);
        runTask.start();
    }
    
    @Override
    public boolean stop() {
        // The lookup is by test type name, not by this.scenarioId, so the interrupt goes to
        // whatever run is registered under that type.
        final BtsTestScenario scenario = this.testRegistry.find(this.testType.toString());
        if (scenario != null) {
            this.connection.sendToBTS(new InterruptMessage(scenario.getScenarioId(), this.testType.toString(), this.btsType));
        }
        else {
            this.log.error(RfTestScenario.strings[10] + this.testType + RfTestScenario.strings[9]);
        }
        if (this.timeoutListener != null) {
            TimerService.getInstance().cancel(this.timeoutListener);
        }
        // running is left set here; the receive loop ends only when the station sends a reply that
        // a handler treats as final.
        return true;
    }

    /**
     * Maps the refusal code of the first reply to a TestReport; any unlisted code, e.g. 0, becomes
     * UNKNOWN_REASON. Code 34 never arrives here because runTest treats it as acceptance.
     */
    private void reportFailure(final int code) {
        switch (code) {
            case 42: {
                this.reporter.testStartFailed(TestReport.INVALID_PARAMETER);
                break;
            }
            case 65: {
                this.reporter.testStartFailed(TestReport.INVALID_DATA);
                break;
            }
            case 77: {
                this.reporter.testStartFailed(TestReport.MISSING_LICENCE);
                break;
            }
            case 108: {
                this.reporter.testStartFailed(TestReport.RFSW_REJECTING);
                break;
            }
            case 129: {
                this.reporter.testStartFailed(TestReport.INVALID_BTS_STATE);
                break;
            }
            case 130: {
                this.reporter.testStartFailed(TestReport.TEST_MODEL_START_FAIL);
                break;
            }
            case 136: {
                this.reporter.testStartFailed(TestReport.FAILURE);
                break;
            }
            default: {
                this.reporter.testStartFailed(TestReport.UNKNOWN_REASON);
                break;
            }
        }
    }
    
    /**
     * Maps the CompleteMessage result; 34 is the only success value, and any unlisted value, e.g.
     * 99, becomes UNKNOWN_RESULT.
     */
    private void reportFileResult(final int result) {
        switch (result) {
            case 34: {
                this.reporter.testFinished(TestConfig.OK);
                break;
            }
            case 58: {
                this.reporter.testFinished(TestConfig.TELECOM_NOT_RESPONDING);
                break;
            }
            case 126: {
                this.reporter.testFinished(TestConfig.UNABLE_TO_STORE_FILE);
                break;
            }
            case 127: {
                this.reporter.testFinished(TestConfig.UNABLE_TO_GENERATE_FILE);
                break;
            }
            case 128: {
                this.reporter.testFinished(TestConfig.UNABLE_TO_EXECUTE);
                break;
            }
            case 135: {
                this.reporter.testFinished(TestConfig.TELECOM_NOT_RELEASED);
                break;
            }
            default: {
                this.reporter.testFinished(TestConfig.UNKNOWN_RESULT);
                break;
            }
        }
    }

    protected Object runTest() {
        boolean result = false;
        this.log.debug(RfTestScenario.strings[6]);
        // In offline mode no scenario is created and nothing is sent; the caller gets true.
        if (CoreAssetUtil.isOffline()) {
            this.log.debug(RfTestScenario.strings[4]);
            this.reporter.testStartFailed(TestReport.NO_SNAPSHOT);
            return true;
        }
        this.scenarioId = this.connection.createScenario();
        this.connection.sendToBTS(new CreateScenarioMessage(this.scenarioId, this.testType.toString(), this.testConfig, this.btsType));
        // Waits for the answer to the create request, with a timeout value of 200000.
        BtsMessage reply = this.connection.receiveFromBTS(this.scenarioId, 200000L);
        if (reply instanceof FileOfferMessage) {
            // A code of 34 is acceptance; every other code is a refusal reported through
            // reportFailure.
            if (((FileOfferMessage)reply).getCode() != 34) {
                this.reportFailure(((FileOfferMessage)reply).getCode());
                result = false;
            }
            else {
                // Registered before testStarted, so stop can find the run as soon as listeners
                // learn it began.
                this.testRegistry.add(new BtsTestScenario(this.testType.toString(), this.scenarioId, true));
                this.reporter.testStarted();
                // Replies of any other type are ignored and receiving continues; only a handler
                // that clears running ends the loop.
                do {
                    reply = this.connection.receiveFromBTS(this.scenarioId, 200000L);
                    if (reply instanceof MessageFlags) {
                        this.handleStatus(reply);
                    }
                    else if (reply instanceof CompleteMessage) {
                        this.handleResult(reply);
                    }
                    else if (reply instanceof FileListResponse) {
                        this.handleFileTransfer(reply);
                    }
                    else if (reply instanceof ErrorMessage2) {
                        // An error reply during the run is reported as a timeout.
                        this.finishRun();
                    }
                    else if (reply == null) {
                        // A null reply aborts the run.
                        this.abortRun();
                    }
                } while (this.running);
            }
        }
        else if (reply instanceof ErrorMessage2) {
            // Before acceptance, an error reply counts as a timeout, while a null reply or an
            // unexpected type counts as an invalid message.
            this.reporter.testStartFailed(TestReport.TIMEOUT);
        }
        else if (reply == null) {
            this.reporter.testStartFailed(TestReport.INVALID_MESSAGE);
        }
        else {
            this.log.error(RfTestScenario.strings[5]);
            this.reporter.testStartFailed(TestReport.INVALID_MESSAGE);
        }
        // result is never set to true after the offline check.
        return result;
    }
    
    /**
     * finishRun and abortRun both drop the registry entry, so a later stop finds no run and only
     * logs.
     */
    private void finishRun() {
        this.testRegistry.remove(this.scenarioId);
        this.reporter.testTimedOut();
        this.running = false;
    }
    
    private void abortRun() {
        this.testRegistry.remove(this.scenarioId);
        this.reporter.testAborted();
        this.running = false;
    }
    
    private void handleFileTransfer(final BtsMessage btsMessage) {
        final FileListResponse fileListResponse = (FileListResponse)btsMessage;
        // Only result codes 36 and -1 lead to a download; any other code is ignored, and runTest
        // keeps waiting.
        if (fileListResponse.getResultCode() == 36 || fileListResponse.getResultCode() == -1) {
            // Only the first listed file is handled; the list needs at least one entry.
            final FileTransferInfo fileTransferInfo = fileListResponse.getFiles().get(0);
            final String fileName = fileTransferInfo.getFileName();
            // A null or blank name is only logged, and no acknowledgement goes back to the
            // station.
            if (fileName != null && fileName.trim().length() != 0) {
                final FileTransferListener fileTransferListener = new FileTransferListener();
                // Up to three fetch attempts; the BTS is told whether the file arrived.
                int attempt = 0;
                // Trace: if fetchFile returns null or throws, the timer is cancelled, the thread
                // sleeps 10 s and attempt rises; three failures leave attempt at 3, while a
                // success breaks out with attempt below 3. The last failure also sleeps.
                while (attempt < MAX_RETRIES) {
                    try {
                        final File file = this.fetchFile(fileTransferListener, fileTransferInfo);
                        if (file != null) {
                            // The downloaded file is removed when the JVM exits, so a listener
                            // that needs it longer must copy it.
                            file.deleteOnExit();
                            TimerService.getInstance().cancel(this.timeoutListener);
                            this.reporter.resultFileReceived(fileName, file.getAbsolutePath());
                            break;
                        }
                    }
                    catch (Exception ex) {
                        this.log.error(RfTestScenario.strings[1], ex);
                    }
                    TimerService.getInstance().cancel(this.timeoutListener);
                    this.waitRetry();
                    ++attempt;
                }
                // The acknowledgement names the file with action 131, which becomes 37 after three
                // failures; it is sent in both cases.
                final FileListRequest fileListRequest = new FileListRequest(this.scenarioId, new String[] { fileName }, 131);
                if (attempt == MAX_RETRIES) {
                    this.log.debug(RfTestScenario.strings[0] + fileName);
                    this.reporter.resultFileFailed(fileName);
                    fileListRequest.setAction(37);
                }
                this.connection.sendToBTS(fileListRequest);
            }
            else {
                this.log.debug(RfTestScenario.strings[2]);
            }
        }
    }

    /**
     * Each attempt gets a fresh transfer object from the factory; a FileTransferException
     * propagates to the retry loop in handleFileTransfer.
     */
    private File fetchFile(final FileTransferCallback fileTransferCallback, final FileTransferInfo fileTransferInfo) throws FileTransferException {
        final FileTransfer transfer = this.connection.getFileTransferFactory().createFileTransfer();
        transfer.setInfo(fileTransferInfo);
        return transfer.transfer(fileTransferCallback);
    }
    
    /**
     * An interrupt ends the delay early and is only logged.
     */
    private void waitRetry() {
        try {
            Thread.sleep(RETRY_DELAY_MS);
        }
        catch (InterruptedException ex) {
            this.log.error(RfTestScenario.strings[3], ex);
        }
    }
    
    /**
     * A completion is final: the run is unregistered, its result is mapped and reported, and the
     * receive loop ends.
     */
    private void handleResult(final BtsMessage btsMessage) {
        final CompleteMessage completeMessage = (CompleteMessage)btsMessage;
        this.testRegistry.remove(this.scenarioId);
        this.reportFileResult(completeMessage.getResult());
        this.running = false;
    }
    
    /**
     * Status 34 ends the run as an abort and 39 ends it as NO_TEST; any other status reports
     * UNKNOWN_REASON but leaves running set, so receiving continues.
     */
    private void handleStatus(final BtsMessage btsMessage) {
        switch (((MessageFlags)btsMessage).getStatus()) {
            case 34: {
                this.abortRun();
                break;
            }
            case 39: {
                this.testRegistry.remove(this.scenarioId);
                this.reporter.testStopped(TestState.NO_TEST);
                this.running = false;
                break;
            }
            default: {
                this.reporter.testStopped(TestState.UNKNOWN_REASON);
                break;
            }
        }
    }

    public NodeType getBtsType() {
        return this.btsType;
    }

    /**
     * Affects only messages built after the call, since btsType is read when each message is
     * created.
     */
    public void setBtsType(final NodeType btsType) {
        this.btsType = btsType;
    }
    
    /**
     * Only the transfer-start callback acts; it sends an immediate keep-alive, schedules another
     * after TIMEOUT_MS and tells the reporter. The cancel calls in handleFileTransfer clear that
     * timer between attempts.
     */
    private class FileTransferListener implements FileTransferCallback
    {
        @Override
        public void fileTransferStarted(final String fileName, final long size) {
            RfTestScenario.this.connection.sendToBTS(new KeepAliveMessage(RfTestScenario.this.scenarioId));
            TimerService.getInstance().schedule(RfTestScenario.this.timeoutListener, TIMEOUT_MS);
            RfTestScenario.this.reporter.resultTransferStarted();
        }
        
        /**
         * Progress, failure and completion callbacks do nothing; handleFileTransfer judges success
         * by whether fetchFile returns a file.
         */
        @Override
        public void fileTransferProgress(final String fileName, final float progress) {
        }
        
        @Override
        public void fileTransferAborted(final String fileName) {
        }
        
        @Override
        public void blockTransferred(final String fileName, final int block, final int blockCount) {
        }
        
        @Override
        public void fileTransferFailed(final String fileName) {
        }
        
        @Override
        public void fileTransferSucceeded(final String fileName) {
        }
        
        @Override
        public void fileSetTransferFailed(final int count) {
        }
        
        @Override
        public void totalProgress(final float progress) {
        }
        
        @Override
        public void transferStarted() {
        }
        
        @Override
        public void transferFinished() {
        }
        
        @Override
        public void fileSetTransferStarted(final int count) {
        }
        
        @Override
        public void fileSetTransferSucceeded(final int count) {
        }
            
        @Override
        public void transferError(final int code, final String message) {
        }
    }
}
