/*
 * Runs on its own thread, pulling messages for one scenario id from the connection and dispatching
 * them by type until a null message or a transfer message ends the loop. A timer armed at the
 * start sends a reset after the delay unless 100 percent progress or completion cancels it. A
 * verdict arriving before completion makes completion stop the loop and delete the scenario;
 * without it, completion sends an AbortMessage instead. Completion clears acceptingMessages, which
 * a later transfer message requires. sendAndAwait lets another thread interrupt the test and block
 * on lock until the message thread calls wakeWaiter.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.AbortMessage;
import com.nokia.em.bts.coreasset.message.CompleteMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetConfigMessage;
import com.nokia.em.bts.coreasset.message.InterruptMessage;
import com.nokia.em.bts.coreasset.message.MessageFlags;
import com.nokia.em.bts.coreasset.message.ProgressMessage;
import com.nokia.em.bts.coreasset.message.BtsTestResetMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FileListRequest;
import com.nokia.em.poseidon.util.concurrency.ThreadBase;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import org.apache.log4j.Logger;

/**
 * Follows a test running on the BTS to its verdict, its completion and its result file.
 */
public class BtsTestFollower extends ThreadBase
{

    /**
     * Cleared by handleComplete; afterwards a verdict only wakes the waiter, and a transfer
     * message is allowed.
     */
    private boolean acceptingMessages = true;

    /**
     * Loop condition of run; stopLoop clears it, and both the timer listener and sendAndAwait read
     * it.
     */
    private boolean running = true;

    /**
     * Progress below this is reported as is; exactly this value also cancels the reset timer.
     */
    private static final int COMPLETE_PERCENT = 100;

    private final BtsConnection connection;

    private final int scenarioId;

    private final String scenarioName;

    /**
     * Milliseconds handed to the TimerService when run begins.
     */
    private final int resetDelay;

    private final int target;

    /**
     * Set by handleResult; tells handleComplete to stop the loop and delete the scenario instead
     * of sending an abort.
     */
    private boolean deleteWhenDone;

    private final ScenarioCallback controller;

    private final ScenarioRegistry scenarioRegistry;

    private Logger log = Logger.getLogger(this.getClass());

    /**
     * Sends a reset message to the BTS once the reset delay has passed, if the scenario still runs.
     */
    private ActionListener timerListener = null;

    /**
     * Monitor shared by sendAndAwait, which waits on it, and wakeWaiter, which notifies it from
     * the message thread.
     */
    private Object lock;

    /**
     * Verdict returned by sendAndAwait; only status 34 in handleResult sets it true.
     */
    private boolean succeeded = false;

    /**
     * This is the basic constructor for our scenario.
     * @param aConnection  BTS connection.
     * @param aController  callback receiving the scenario events.
     * @param aScenarioId  our scenario unique identifier.
     * @param aScenarioName  the scenario name, also the name of the file fetched when no transfer info comes.
     * @param aResetDelay  milliseconds before the reset message is sent.
     * @param aTarget  target of the scenario, passed on in the abort message.
     */
    public BtsTestFollower(BtsConnection aConnection,
                              ScenarioCallback aController,
                              int aScenarioId,
                              String aScenarioName,
                              int aResetDelay,
                              int aTarget)
    {
        connection = aConnection;
        scenarioRegistry = ScenarioRegistry.getInstance();
        controller = aController;
        scenarioId = aScenarioId;
        scenarioName = aScenarioName;
        resetDelay = aResetDelay;
        target = aTarget;
        // Starting false means a completion that arrives without an earlier verdict sends an
        // abort.
        deleteWhenDone = false;
        lock = new Object();
        // Once the loop has stopped, the listener cancels its own registration; while the loop
        // runs, it sends a reset and stays registered unless BtsTestScenario.flag is set.
        timerListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (running)
                {
                    sendReset();
                    if (!BtsTestScenario.flag)
                    {
                        return;
                    }
                }
                TimerService.getInstance().cancel(timerListener);
            }
        };
    }

    @Override
    public void run()
    {
        // The flag is read once; when it is set, the loop handles a single message and then ends.
        boolean flag = BtsTestScenario.flag;
        log.debug(stringTable[8]);
        // The reset timer starts before the first receive, so the delay counts from the start of
        // following.
        TimerService.getInstance().schedule(timerListener, resetDelay);
        while (running)
        {
            BtsMessage msg = connection.receiveFromBTS(scenarioId);
            handleMessage(msg);
            if (flag)
            {
                break;
            }
        }
        // The loop has ended: no verdict comes any more, so release a waiting caller.
        wakeWaiter();
        log.debug(stringTable[9]);
    }

    private void sendReset()
    {
        BtsTestResetMessage msg = new BtsTestResetMessage(scenarioId);
        connection.sendToBTS(msg);
    }

    /**
     * Dispatches on the first matching type in the order below, so a message whose type matches
     * two checks takes the earlier branch.
     */
    private void handleMessage(BtsMessage msg)
    {
        if (msg == null)
        {
            // Nothing was received: stop the loop and release a waiting caller.
            log.error(stringTable[0]);
            stopLoop();
            wakeWaiter();
        }
        else if (msg instanceof ProgressMessage)
        {
            // Progress report: pass it on to the controller.
            handleProgress(msg);
        }
        else if (msg instanceof CompleteMessage)
        {
            // We got our result in the CompleteMessage.
            handleComplete(msg);
        }
        else if (msg instanceof MessageFlags)
        {
            // Verdict of the scenario.
            handleResult(msg);
        }
        else if (msg instanceof CoreAssetConfigMessage)
        {
            // End of the scenario, possibly with a file to fetch.
            handleTransfer(msg);
        }
        else
        {
            // An unexpected type is reported as result 28, and the loop keeps going.
            log.error(stringTable[1] + msg.getClass() + stringTable[2]);
            controller.reportResult(28);
        }
    }

    private void handleProgress(BtsMessage msg)
    {
        ProgressMessage prgmsg = (ProgressMessage) msg;
        // For 40 the controller gets 40 and the timer stays; for 100 the controller gets 100 and
        // the reset is cancelled; a value above 100 passes neither check and is dropped.
        if (prgmsg.getProgress() < COMPLETE_PERCENT)
        {
            controller.reportProgress(prgmsg.getProgress());
            if (!BtsTestScenario.flag)
            {
                return;
            }
        }
        if (prgmsg.getProgress() == COMPLETE_PERCENT)
        {
            controller.reportProgress(prgmsg.getProgress());
            TimerService.getInstance().cancel(timerListener);
        }
    }

    private void handleComplete(BtsMessage msg)
    {
        // Cleared first, so a verdict arriving later only wakes the waiter, and the transfer
        // message that must follow is accepted.
        acceptingMessages = false;
        TimerService.getInstance().cancel(timerListener);
        // The test is taken out of the ScenarioRegistry once it has completed.
        scenarioRegistry.remove(scenarioId);
        CompleteMessage cmsg = (CompleteMessage) msg;
        controller.reportCompletion(cmsg.getResult());
        // With a verdict already in, the loop ends and the BTS scenario is deleted; otherwise an
        // AbortMessage with the name and target is sent, and the loop keeps reading for the
        // transfer. When BtsTestScenario.flag is set, both happen.
        if (deleteWhenDone)
        {
            stopLoop();
            connection.deleteScenario(scenarioId);
            if (!BtsTestScenario.flag)
            {
                return;
            }
        }
        AbortMessage abortmsg = new AbortMessage(scenarioId,
                scenarioName,
                target);
        connection.sendToBTS(abortmsg);
    }

    private void stopLoop()
    {
        running = false;
    }

    private void handleTransfer(BtsMessage msg)
    {
        // Read once here; when it is set, the method returns right after a received file is
        // reported.
        boolean flag = BtsTestScenario.flag;
        // The loop is ended before the acceptingMessages check, so it ends even when that check
        // throws.
        stopLoop();
        // A transfer that arrives before any CompleteMessage is refused.
        if (acceptingMessages)
        {
            throw new IllegalStateException(stringTable[7]);
        }
        CoreAssetConfigMessage assetmsg = (CoreAssetConfigMessage) msg;
        // The BTS scenario is deleted whatever the mode.
        connection.deleteScenario(scenarioId);
        // Mode 41 becomes result 5, 42 becomes 8, 34 means a file to fetch, and any other mode
        // becomes -1.
        switch (assetmsg.getMode())
        {
        case 41:
            controller.reportResult(5);
            break;
        case 42:
            controller.reportResult(8);
            break;
        case 34:
            // A file is ready: fetch it.
            File archive = null;
            try
            {
                FileTransferInfo info = assetmsg.getTransferSettings();
                // info is tested for null first, so the equals calls run only on a present info.
                if (info == null || info.getFileName().equals(stringTable[3])
                        || info.getPath().equals(stringTable[5]))
                {
                    // No usable transfer info: fetch the file named after the scenario.
                    info = ScenarioFactory.getFileTransferInfo();
                    info.setFileName(scenarioName);
                    FileTransfer fileTransfer = connection.getFileTransferFactory()
                            .createFileTransfer();
                    fileTransfer.setInfo(info);
                    archive = fileTransfer.receive();
                }
                else
                {
                    // With usable info the file is received first and a FileListRequest naming it
                    // follows; a failed receive skips that request.
                    FileTransfer fileTransfer = connection.getFileTransferFactory()
                            .createFileTransfer();
                    fileTransfer.setInfo(info);
                    archive = fileTransfer.receive();
                    FileListRequest listmsg = new FileListRequest(scenarioId,
                            new String[] {info.getFileName()});
                    connection.sendToBTS(listmsg);
                }
            }
            catch (Exception e)
            {
                // Any failure of the transfer lands here and leaves archive null, which is
                // reported below as result 7.
                log.error(stringTable[4], e);
            }
            if (archive == null)
            {
                log.error(stringTable[6]);
                controller.reportResult(7);
                return;
            }
            controller.fileReceived(archive);
            if (flag)
            {
                return;
            }
            break;
        default:
            controller.reportResult(-1);
            break;
        }
    }

    private void handleResult(BtsMessage msg)
    {
        if (!acceptingMessages)
        {
            // Completion was already reported: only release the waiting caller.
            wakeWaiter();
            return;
        }
        MessageFlags flagmsg = (MessageFlags) msg;
        // Remove the scenario once it completes.
        deleteWhenDone = true;
        // Status 34 is a pass (state 1); 39 and 40 give states 2 and 3, and anything else gives
        // -1. Every status but 34 leaves succeeded false.
        switch (flagmsg.getStatus())
        {
        case 34:
            controller.reportState(1);
            succeeded = true;
            break;
        case 39:
            controller.reportState(2);
            succeeded = false;
            break;
        case 40:
            controller.reportState(3);
            succeeded = false;
            break;
        default:
            controller.reportState(-1);
            succeeded = false;
            break;
        }
        // Waking the waiter after succeeded is set lets sendAndAwait return this verdict.
        wakeWaiter();
    }

    private void wakeWaiter()
    {
        synchronized (lock)
        {
            // notify wakes at most one thread waiting on lock; if none is waiting, the call has no
            // effect.
            lock.notify();
        }
    }

    /**
     * Sends an interrupt message carrying the given argument and waits
     * until the verdict of the scenario has been received.
     * @param arg  argument of the interrupt message.
     * @return true if the scenario passes.
     */
    public boolean sendAndAwait(String arg)
    {
        synchronized (lock)
        {
            // This check runs under the lock, and wakeWaiter needs the same lock, so once it
            // passes no notification can slip in before wait starts.
            if (!running || !isAlive())
            {
                return false;
            }
            if (connection != null)
            {
                // Sending while holding the lock keeps the reply's notification from arriving
                // before wait releases the lock.
                InterruptMessage msg = new InterruptMessage(scenarioId, arg);
                connection.sendToBTS(msg);
            }
            else
            {
                log.error(stringTable[10]);
                // Without a connection nothing is sent, and the current verdict is returned
                // without waiting.
                return succeeded;
            }
            try
            {
                // wait releases lock until wakeWaiter runs: after a verdict, a null message or the
                // end of the loop.
                lock.wait();
            }
            catch (InterruptedException e)
            {
                log.error(e);
                // The interrupt status is restored, and the verdict known so far is returned.
                Thread.currentThread().interrupt();
            }
        }
        return succeeded;
    }

    private static final String[] stringTable;

    static
    {
        // Fills the eleven entries one per pass. The first pass, with state -1, takes the default
        // branch and writes index 0; after that, state k writes index k+1, so state 9 writes index
        // 10 and leaves the loop.
        String[] values = new String[11];
        String[] strings = values;
        int index = 0;
        String string = "";
        int state = (-1);
        decode:
        while (true)
        {
            char[] chars = string.toCharArray();
            int chars_max = chars.length;
            int i = 0;
            if (chars_max > 0)
            do
            {
                int c = chars[i];
                int k;
                // Each character is XORed with a key picked by its position modulo 5; position 6
                // uses the key of case 1.
                switch (i % 5)
                {
                case 0:
                    k = 114;
                    break;
                case 1:
                    k = 5;
                    break;
                case 2:
                    k = 27;
                    break;
                case 3:
                    k = 5;
                    break;
                default:
                    k = 6;
                }
                chars[i] = (char) (c ^ k);
            }
            while (++i < chars_max);
            String value = new String(chars).intern();
            switch (state)
            {
            case 0:
                strings[index] = value;
                state = 1;
                strings = values;
                string = "";
                index = 2;
                continue;
            case 1:
                strings[index] = value;
                state = 2;
                strings = values;
                string = "";
                index = 3;
                continue;
            case 2:
                strings[index] = value;
                state = 3;
                strings = values;
                string = "";
                index = 4;
                continue;
            case 3:
                strings[index] = value;
                state = 4;
                strings = values;
                string = "";
                index = 5;
                continue;
            case 4:
                strings[index] = value;
                state = 5;
                strings = values;
                string = "";
                index = 6;
                continue;
            case 5:
                strings[index] = value;
                state = 6;
                strings = values;
                string = "";
                index = 7;
                continue;
            case 6:
                strings[index] = value;
                state = 7;
                strings = values;
                string = "";
                index = 8;
                continue;
            case 7:
                strings[index] = value;
                state = 8;
                strings = values;
                string = "";
                index = 9;
                continue;
            case 8:
                strings[index] = value;
                state = 9;
                strings = values;
                string = "";
                index = 10;
                continue;
            case 9:
                strings[index] = value;
                break decode;
            default:
                strings[index] = value;
                state = 0;
                strings = values;
                string = "";
                index = 1;
            }
        }
        stringTable = values;
    }
}
