/*
 * Listens on a BTS connection for performance notifications, downloads each reported result file
 * for the job it belongs to, and replies to the BTS with the list of notified files. Jobs are
 * registered by id in a synchronized map, and the id is read from a token of each file name.
 * Notifications go to a single-thread executor, so they are processed one at a time, in arrival
 * order and off the notifying thread. For each accepted file, the job's timer is started or
 * restarted before the download, and the job then receives the downloaded path, extension and
 * scenario.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.connection.BtsNotificationListener;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FileListRequest;
import com.nokia.em.bts.rp.master.message.PerformanceNotification;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class PerformanceManager implements BtsNotificationListener {

    private Logger logger = Logger.getLogger(this.getClass());
    /**
     * Maps a job id to its PerformanceJob. It is read on the executor thread and changed by
     * register calls, hence the synchronized wrapper.
     */
    private Map tasks;
    private BtsConnection connection;
    /**
     * Has one worker thread, so two notifications are never processed at the same time.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private FileNameFilter fileNameFilter = new FileNameValidator();
    /**
     * Called for files whose job id has no registered job; it stays null until setFallbackHandler
     * is called.
     */
    private FallbackHandler fallbackHandler;

    /**
     * Log texts: [0] goes before an accepted file, [1] and [4] surround an unknown job id, [2]
     * goes with a download failure, and [3] goes before a rejected file.
     */
    private static final String[] messages;
    static {
        char[]_buff = "".toCharArray();
        for (int i = 0; i < _buff.length; i++) {
            switch (i % 5) {
                case 0:
                    _buff[i] ^= 0x21;
                    break;
                case 1:
                    _buff[i] ^= 0x52;
                    break;
                case 2:
                    _buff[i] ^= 0x1d;
                    break;
                case 3:
                    _buff[i] ^= 0x5e;
                    break;
                default:
                    _buff[i] ^= 0x4a;
            }
        }
        messages = new String[5];
        messages[0] = new String(_buff).intern();
         _buff = "".toCharArray();
        for (int i = 0; i < _buff.length; i++) {
            switch (i % 5) {
                case 0:
                    _buff[i] ^= 0x21;
                    break;
                case 1:
                    _buff[i] ^= 0x52;
                    break;
                case 2:
                    _buff[i] ^= 0x1d;
                    break;
                case 3:
                    _buff[i] ^= 0x5e;
                    break;
                default:
                    _buff[i] ^= 0x4a;
            }
        }
        messages[1] = new String(_buff).intern();
        _buff = "".toCharArray();
        for (int i = 0; i < _buff.length; i++) {
            switch (i % 5) {
                case 0:
                    _buff[i] ^= 0x21;
                    break;
                case 1:
                    _buff[i] ^= 0x52;
                    break;
                case 2:
                    _buff[i] ^= 0x1d;
                    break;
                case 3:
                    _buff[i] ^= 0x5e;
                    break;
                default:
                    _buff[i] ^= 0x4a;
            }
        }
        messages[2] = new String(_buff).intern();
        _buff = "".toCharArray();
        for (int i = 0; i < _buff.length; i++) {
            switch (i % 5) {
                case 0:
                    _buff[i] ^= 0x21;
                    break;
                case 1:
                    _buff[i] ^= 0x52;
                    break;
                case 2:
                    _buff[i] ^= 0x1d;
                    break;
                case 3:
                    _buff[i] ^= 0x5e;
                    break;
                default:
                    _buff[i] ^= 0x4a;
            }
        }
        messages[3] = new String(_buff).intern();
        _buff = "".toCharArray();
        for (int i = 0; i < _buff.length; i++) {
            switch (i % 5) {
                case 0:
                    _buff[i] ^= 0x21;
                    break;
                case 1:
                    _buff[i] ^= 0x52;
                    break;
                case 2:
                    _buff[i] ^= 0x1d;
                    break;
                case 3:
                    _buff[i] ^= 0x5e;
                    break;
                default:
                    _buff[i] ^= 0x4a;
            }
        }
        messages[4] = new String(_buff).intern();
    }


    public PerformanceManager(BtsConnection connection){
        this.tasks = Collections.synchronizedMap(new HashMap());
        this.connection=connection;
        // Subscribing here means notifications can arrive before registerTask is called for their
        // job; such files go to the fallback handler.
        this.connection.subscribeNotification(this);
    }

    public void dispose() {
        // Unsubscribing first stops new notifications from being queued, but notifications already
        // queued still run on the executor.
        connection.unsubscribeNotification(this);
        tasks.clear();
    }

    public void setConnection(BtsConnection conn) {
        // The old connection is unsubscribed before the switch, so only the current connection
        // delivers notifications to this manager.
        connection.unsubscribeNotification(this);
        this.connection=conn;
        connection.subscribeNotification(this);
    }

    public void setFilter(FileNameFilter filter){
        this.fileNameFilter=filter;
    }

    public FileNameFilter getFilter() {
        return this.fileNameFilter;
    }

    /**
     * Registers a performance job.
     * @param id
     * @param task
     */
     protected void registerTask(String id, PerformanceJob task) {
         // The first job registered under an id is kept, and a later registration with the same id
         // is ignored until unregisterTask removes it.
         if(!tasks.containsKey(id)){
             tasks.put(id, task);
         }
     }

     /**
      * Removes a registered task.
      * @param id  the id of the task to remove
      */
     protected void unregisterTask(String id) {
         tasks.remove(id);
     }

     protected void setFallbackHandler(FallbackHandler handler) {
         this.fallbackHandler=handler;
     }

     public void btsNotificationReceived(BtsMessage message) {
         // Other message types are ignored.
         if (message instanceof PerformanceNotification) {

             final PerformanceNotification performanceNotif = (PerformanceNotification) message;
             // Queued rather than run inline, so the connection's notification thread does not
             // wait for downloads.
             executor.execute(new Runnable() {
                 private final static String errorMessage;
                 static {
                     char[] _buff = "".toCharArray();
                     for (int i = 0; i < _buff.length; i++) {
                         switch (i % 5) {
                             case 0:
                                 _buff[i] ^= 0x1c;
                                 break;
                             case 1:
                                 _buff[i] ^= 0x5b;
                                 break;
                             case 2:
                                 _buff[i] ^= 0x1f;
                                 break;
                             case 3:
                                 _buff[i] ^= 0x69;
                                 break;
                             default:
                                 _buff[i] ^= 0x6a;
                         }
                     }
                     errorMessage = new String(_buff).intern();
                 }
                 public void run() {
                     try {
                         processPerformanceNotification( performanceNotif );
                     }
                     catch (Exception ex) {
                         // An exception ends processing of that one notification; it is logged
                         // here, and the executor thread stays alive for later notifications.
                         logger.error(errorMessage, ex);
                     }
                 }
             });
         }
     }

    private void processPerformanceNotification(PerformanceNotification message) {
        FileTransferInfo[] fileTransferInfos = message.getFiles();
        // Filled for every file, accepted or rejected, so the reply lists all notified names.
        String[] fileNames = new String[fileTransferInfos.length];
        for (int i = 0; i < fileTransferInfos.length; i++){
            FileTransferInfo fileTransferInfo = fileTransferInfos[i];
            String absoluteFileName = fileTransferInfo.getFileName();
            // Math.min caps the start index at the name's length, so substring cannot start past
            // the end. The resulting short name is what the filter checks.
            String fileName = absoluteFileName.substring(Math.min(absoluteFileName.lastIndexOf("")+1, absoluteFileName.length()));
            fileNames[i]=absoluteFileName;
            StringTokenizer tokens = new StringTokenizer(absoluteFileName,"");

            // Only names that pass the filter and split into seven or eight tokens are downloaded;
            // the rest are logged and still listed in the reply.
            if (fileNameFilter.isValid(fileName)
             && (8 == tokens.countTokens() || 7 == tokens.countTokens())){

                logger.debug(messages[0]+absoluteFileName);

                // parse file name, skipping the first token
                tokens.nextToken();
                // Token layout: the first token is skipped, the second is the scenario, the third
                // and fourth are joined as the extension, and the fifth is the job id. Any later
                // tokens are not read.
                String scenario = tokens.nextToken();
                String extension = tokens.nextToken() + tokens.nextToken();
                String jobId = tokens.nextToken();
                PerformanceJob job = (PerformanceJob) tasks.get(jobId);

                if (job==null){
                    logger.debug(messages[1]+jobId+messages[4]);
                    // Needs a handler set through setFallbackHandler. With none set, the
                    // NullPointerException ends this notification in run, and no reply is sent.
                    fallbackHandler.handleUnknownJob();
                }
                else {
                    try {
                        // The timer is reset before the download, so it starts again on each file
                        // that reaches this job.
                        if (job.isTimerRunning()){
                            job.restartTimer();
                        }
                        else {
                            job.startTimer();
                        }
                        // Each file gets a fresh transfer from the current connection's factory.
                        FileTransfer fileTransfer = this.connection.getFileTransferFactory().createFileTransfer();

                        fileTransfer.setInfo(fileTransferInfos[i]);
                        // download returns the local file name, which is passed to the job
                        // together with the extension and scenario.
                        String downloadFileName = fileTransfer.download(job.getDownloadDirectory());
                        job.fileReceived(extension, downloadFileName, scenario);

                    } catch (FileTransferException e) {
                        logger.warn(messages[2],e);
                        // A failed download sets job status 10, and the loop moves on to the next
                        // file. Other exceptions escape to run and stop the loop.
                        job.setStatus(10);
                    }
                }
            }
            else {
                logger.warn(messages[3]+absoluteFileName);
            }
        }

        // answer the notification with the names of the notified files
        int id = message.getTransactionId();
        // The reply reuses the notification's transaction id. It is sent only if every file was
        // handled without an uncaught exception.
        FileListRequest request = new FileListRequest(id, fileNames);
        connection.sendToBTS(request);
    }


}
