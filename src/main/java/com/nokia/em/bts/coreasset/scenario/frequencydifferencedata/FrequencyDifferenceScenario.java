/*
 * Fetches frequency difference entries from a BTS, or from files on disk when the application is
 * offline, parses them from XML and hands them to a progress listener; it can also copy the
 * fetched files into a snapshot folder. start() marks the scenario as running and launches a
 * background task that calls runScenario(true), while stop() raises an interrupt flag and asks the
 * connection to interrupt the current scenario id. runScenario downloads each file the BTS lists,
 * records it in savedFiles (and in availableFiles on runtime updates) and parses it with
 * parseEntries. save() runs saveFiles in the background, which either reuses availableFiles or
 * runs the scenario again before copying savedFiles to the target folder. runScenario and
 * saveFiles are both synchronized on the instance, so a save and a fetch never overlap.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.FileTransferListMessage;
import com.nokia.em.bts.coreasset.message.ScenarioRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.message.FileListRequest;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaveListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaveable;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.bts.rp.master.tool.XmlTools;
import com.nokia.em.poseidon.services.snapshot.context.SnapshotSaveContext;
import com.nokia.em.poseidon.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Scenario for getting frequency difference data from the BTS.
 * 
 */
public class FrequencyDifferenceScenario implements Scenario, SnapshotSaveable {

    /**
     * Id of the scenario created on the connection. It is -1 until runScenario obtains one, and
     * the finally block there deletes a scenario only when the id is above -1.
     */
    private int scenarioId = -1;

    /**
     * True while a StartTask is pending or running. It is read and written only inside lock, so a
     * second start() before the task ends throws.
     */
    boolean started = false;

    /**
     * Set by stop() and cleared by start() and by a full save. runScenario checks it only after
     * each file has been transferred, so an interrupt takes effect between files.
     */
    private boolean interrupted = false;

    /**
     * Used to create, address and delete scenarios, to exchange messages with the BTS and to build
     * file transfers.
     */
    private BtsConnection connection;

    private FileTransferCallback fileTransferCallback;

    private Listener progressListener;

    /**
     * Maps each downloaded local file to the base name of its path on the BTS. runScenario clears
     * and refills it on every online run, and saveFiles copies each key to a file named by its
     * value.
     */
    private Map<File, String> savedFiles = new HashMap<File, String>();

    /**
     * Node type placed in each ScenarioRequest. It defaults to BTS unless the four-argument
     * constructor or setBtsType changes it.
     */
    private NodeType btsType = NodeType.BTS;

    /** Map contains available files last fetched. */
    private Map<File, String> availableFiles = new HashMap<File, String>();

    /**
     * Guards only the started flag, which is shared between start() and the StartTask's finally
     * block; runScenario and saveFiles lock the instance instead.
     */
    private Object lock = new Object();

    private Logger logger;

    /**
     * Leaves the node type at its BTS default. The listener receives parsed entries and state
     * codes from both the offline and the online path.
     */
    public FrequencyDifferenceScenario(BtsConnection connection, FileTransferCallback fileTransferCallback,
            Listener progressListener) {

        logger = Logger.getLogger(this.getClass());

        this.progressListener = progressListener;
        this.connection = connection;
        this.fileTransferCallback = fileTransferCallback;
    }

    /**
     * Delegates to the three-argument constructor first, then replaces the default node type.
     */
    public FrequencyDifferenceScenario(BtsConnection connection, FileTransferCallback fileTransferCallback,
            Listener progressListener, final NodeType btsType) {
        this(connection, fileTransferCallback, progressListener);
        this.btsType = btsType;
    }

    /**
     * Reads saved xml files from the saved session data directory and initializes parsed data to GUI.
     */
    private void loadFromDirectory() {

        // Directory of previously saved session data, resolved under the file path of the
        // application URL.
        String directoryPath = CoreAssetUtil.getApplicationUrl().getFile() + CoreAssetUtil.FILE_SEPARATOR
                + lookupStrings[19];

        File directory = new File(directoryPath);
        // listFiles returns null when the directory does not exist or is not a directory; that
        // case falls through to state 1 instead of delivering an entry list.
        File[] files = directory.listFiles();

        List<FrequencyEntry> entryList = new ArrayList<FrequencyEntry>();

        if (files != null) {
            logger.debug(lookupStrings[16] + files.length + lookupStrings[18]);

            // Each file is converted and parsed on its own, so an unreadable file is logged and
            // skipped while entries from the other files are still delivered.
            for (File file : files) {
                try {
                    File xmlFile = XmlTools.toXmlFile(file);

                    entryList.addAll(parseEntries(XmlTools.readRootElement(xmlFile.getAbsolutePath())));

                    logger.debug(lookupStrings[15] + xmlFile.getName());
                } catch (Exception e) {
                    logger.error(lookupStrings[17], e);
                }
            }

            logger.debug(lookupStrings[13]);
            // Called even when the directory is empty, in which case the listener receives an
            // empty array.
            progressListener.setEntries(entryList.toArray(new FrequencyEntry[0]));

            return;
        }

        logger.debug(lookupStrings[14]);
        progressListener.setState(1);
    }

    /**
     * Parses frequency entries from data file.
     * 
     * @param rootElement
     *            root element of the data file
     * @return frequency entries
     */
    protected List<FrequencyEntry> parseEntries(Element rootElement) {
        // Declared outside the loop but reset to null at the start of every entry, so a value
        // never carries over from a previous entry.
        Float alarmFrequency;

        if (rootElement == null) {
            logger.error(lookupStrings[32]);
            return new ArrayList<FrequencyEntry>(); // Empty list.
        }

        List<FrequencyEntry> entryList = new ArrayList<FrequencyEntry>();

        // Every matching element anywhere below the root counts as one entry, taken in document
        // order.
        NodeList entryNodeList = rootElement.getElementsByTagName(lookupStrings[22]);

        for (int i = 0; i < entryNodeList.getLength(); i++) {
            try {
                NodeList childList = entryNodeList.item(i).getChildNodes();

                // Reset to default values for new entry if these aren't found.
                int qualityLevel = -1;
                int offsetValue = -1;
                Float tempFrequency = null;
                int warningCount = -1;
                alarmFrequency = null;

                // The generation date defaults to the time of parsing, so an entry without a valid
                // date element carries the current time.
                Date offsetGenerationDate = new Date();
                int velocity = -1;
                Float cdmaTimeError = null;

                // A LinkedHashMap keeps the counters in document order; a repeated level name
                // overwrites the earlier value.
                Map<String, Integer> qualityCounters = new LinkedHashMap<String, Integer>();

                for (int j = 0; j < childList.getLength(); j++) {
                    Node node = childList.item(j);

                    // Only child nodes that themselves have children are read, which skips
                    // whitespace text and empty elements. The value is the node value of the first
                    // child, normally the element's text.
                    if (node.hasChildNodes()) {
                        String nodeName = node.getNodeName();
                        String nodeValue = node.getFirstChild().getNodeValue();

                        if (nodeName.equalsIgnoreCase(lookupStrings[39])) {
                            try {
                                // A bad alarm frequency is ignored silently and stays null, unlike
                                // the other fields, whose parse failures are logged.
                                alarmFrequency = Float.parseFloat(nodeValue);
                            } catch (Exception e) {
                                // Value stays unset.
                            }
                        } else if (nodeName.equalsIgnoreCase(lookupStrings[29])) {
                            try {
                                offsetValue = Integer.parseInt(nodeValue);
                            } catch (Exception e) {
                                logger.error(lookupStrings[36]);
                                // An unparsable offset gets -2, which differs from the -1 left
                                // when the element is absent. For example, text abc yields -2,
                                // while a missing element leaves -1.
                                offsetValue = -2;
                            }
                        } else if (nodeName.equalsIgnoreCase(lookupStrings[31])) {
                            try {
                                warningCount = Integer.parseInt(nodeValue);
                            } catch (Exception e) {
                                logger.error(lookupStrings[37]);
                            }
                        } else if (nodeName.equalsIgnoreCase(lookupStrings[27])) {
                            // Note SimpleDateFormat is not thread safe.
                            try {
                                // dateFormat is a single static instance shared by every scenario,
                                // so parsing is serialized on it.
                                synchronized (dateFormat) {
                                    offsetGenerationDate = dateFormat.parse(nodeValue);
                                }
                            } catch (Exception e) {
                                logger.error(lookupStrings[28], e);
                            }
                        } else if (nodeName.equalsIgnoreCase(lookupStrings[25])) {
                            try {
                                tempFrequency = Float.parseFloat(nodeValue);
                            } catch (Exception e) {
                                logger.error(lookupStrings[35]);
                            }
                        } else if (nodeName.equalsIgnoreCase(lookupStrings[40])) {
                            // Three text values map to quality levels 3, 2 and 1, compared
                            // ignoring case; any other text leaves -1.
                            if (lookupStrings[38].equalsIgnoreCase(nodeValue)) {
                                qualityLevel = 3;
                            } else if (lookupStrings[43].equalsIgnoreCase(nodeValue)) {
                                qualityLevel = 2;
                            } else if (lookupStrings[24].equalsIgnoreCase(nodeValue)) {
                                qualityLevel = 1;
                            }
                        } else if (nodeName.equalsIgnoreCase(lookupStrings[33])) {
                            // Two different text values both map to velocity 5 and two others map
                            // to 4 and 7; unknown text leaves -1.
                            if (lookupStrings[44].equalsIgnoreCase(nodeValue)
                                    || lookupStrings[26].equalsIgnoreCase(nodeValue)) {
                                velocity = 5;
                            } else if (lookupStrings[41].equalsIgnoreCase(nodeValue)) {
                                velocity = 4;
                            } else if (lookupStrings[21].equalsIgnoreCase(nodeValue)) {
                                velocity = 7;
                            }
                        } else if (nodeName.equalsIgnoreCase(lookupStrings[34])) {
                            // Non-numeric text becomes NaN rather than null, so null means the
                            // element was missing and NaN means it was present but unreadable.
                            cdmaTimeError = StringUtil.isNumeric(nodeValue)
                                    ? Float.parseFloat(nodeValue) : Float.NaN;
                        } else if (nodeName.equalsIgnoreCase(lookupStrings[30])) {
                            // Each child of the counter element carries a level name attribute and
                            // an integer text value.
                            NodeList velocityNodeList = node.getChildNodes();

                            for (int k = 0; k < velocityNodeList.getLength(); k++) {
                                Node velocityNode = velocityNodeList.item(k);

                                if (velocityNode.hasChildNodes()) {
                                    NamedNodeMap attributes = velocityNode.getAttributes();
                                    // Children without the name attribute are skipped. For a child
                                    // whose text is 12, the counter stores 12 under its level
                                    // name; non-integer text logs an error and drops only that
                                    // counter.
                                    Node levelNode = attributes.getNamedItem(lookupStrings[20]);

                                    if (levelNode != null) {
                                        try {
                                            String levelName = levelNode.getNodeValue();
                                            Integer levelValue = Integer.valueOf(velocityNode.getFirstChild()
                                                    .getNodeValue());

                                            if (levelName.startsWith("")) {
                                                levelName = "" + levelName.substring(1);
                                            } else if (levelName.startsWith("")) {
                                                levelName = "" + levelName.substring(1);
                                            }

                                            qualityCounters.put(levelName, levelValue);
                                        } catch (Exception e) {
                                            logger.error(lookupStrings[42], e);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The entry is built even when no recognised child was found, in which case every
                // field keeps its default.
                entryList.add(new FrequencyEntryImpl(alarmFrequency
                        , offsetValue
                        , warningCount
                        , offsetGenerationDate
                        , tempFrequency
                        , qualityLevel
                        , velocity
                        , cdmaTimeError
                        , qualityCounters));
            } catch (Exception ex) {
                // A failure anywhere in one entry drops only that entry, and later entries are
                // still parsed.
                logger.error(lookupStrings[23], ex);
            }
        }

        return entryList;
    }

    @Override
    public void start() {
        // Check and set happen under lock, so two concurrent callers cannot both start. started is
        // reset only when the StartTask's call to runScenario returns or throws.
        synchronized (lock) {
            if (started) {
                throw new IllegalStateException(lookupStrings[12]);
            }
            started = true;
            interrupted = false;
        }

        // Registration happens on every start.
        register();

        BackgroundTask task = new StartTask();

        // runScenario(true) runs off the calling thread, so start() returns before any data is
        // fetched.
        task.start();
    }

    @Override
    public boolean stop() {
        // The flag stops runScenario only at its next per-file check. interruptScenario is sent
        // with whatever id the field currently holds.
        interrupted = true;

        connection.interruptScenario(scenarioId);

        return true;
    }

    @Override
    public int getSavingPriority() {
        // Fixed priority reported to the snapshot framework.
        return 2;
    }

    @Override
    public Collection getSavingTasks(SnapshotSaveContext scope) {
        // One task is reported, matching the single task that saveFiles starts and finishes.
        List<Object> tasks = new ArrayList<Object>();
        tasks.add(lookupStrings[66]);
        return tasks;
    }

    @Override
    public void save(final String folder, final SnapshotSaveContext scope, final SnapshotSaveListener saveListener) {
        BackgroundTask task = new BackgroundTask() {
            protected Object construct() {
                // saveFiles returns null, so the outcome is carried by the listener rather than by
                // the task result.
                return saveFiles(folder, scope, saveListener);
            }
        };

        task.start();
    }

    /**
     * Synchronized on the instance, so it waits for any runScenario in progress and blocks new
     * runs until copying ends.
     */
    protected synchronized Object saveFiles(String folder, SnapshotSaveContext scope
            , SnapshotSaveListener saveListener) {
        try {
            // Reference comparison against the AVAILABLE_DATA constant. That scope copies the
            // files recorded by the last runtime update instead of contacting the BTS.
            if (SnapshotSaveContext.AVAILABLE_DATA == scope) {
                savedFiles.clear();
                savedFiles.putAll(availableFiles);
            } else {
                // Other scopes fetch fresh files with isUpdate false, which refills savedFiles but
                // leaves availableFiles untouched.
                interrupted = false;

                // If the fetch fails, nothing is copied: the listener gets an error message and
                // the task is finished early.
                if (!runScenario(false)) {
                    saveListener.addMessage(
                            lookupStrings[48]
                            , 4
                            , isLocalisationRequired());

                    logger.error(lookupStrings[59]);
                    saveListener.taskFinished(this);
                    return null;
                }
            }

            // Progress is reported against a maximum of MAX_PROGRESS.
            saveListener.startTask(
                    lookupStrings[65]
                    , 7
                    , MAX_PROGRESS
                    , isLocalisationRequired());

            File savedSessionDir = new File(folder + CoreAssetUtil.FILE_SEPARATOR
                    + lookupStrings[50]);

            // mkdir also fails when the directory already exists, not only on real errors; either
            // way copying is still attempted.
            if (!savedSessionDir.mkdir()) {
                logger.warn(lookupStrings[51]);
            }

            for (File sessionFile : savedFiles.keySet()) {
                // The target name is the BTS-side base name stored as the map value, so two source
                // files with the same base name write to the same target.
                File targetXMLFile = new File(folder + CoreAssetUtil.FILE_SEPARATOR + lookupStrings[54]
                        + CoreAssetUtil.FILE_SEPARATOR + savedFiles.get(sessionFile));

                FileInputStream in = null;
                FileOutputStream out = null;
                boolean copied;

                // The inner catch takes every Exception and records a failed copy. Only an Error
                // can reach the outer Throwable branch, which closes the streams, reports and
                // rethrows it past the outer Exception handler.
                try {
                    try {
                        in = new FileInputStream(sessionFile);
                        out = new FileOutputStream(targetXMLFile, false);
                        int read;
                        // Copies in chunks of 4096 bytes until read returns 0 or -1.
                        byte[] buffer = new byte[1024 * 4];

                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }

                        copied = true;
                    } catch (Exception e) {
                        saveListener.addMessage(lookupStrings[56], 4, isLocalisationRequired());

                        logger.error(lookupStrings[49]
                                + sessionFile.getName());

                        copied = false;
                    }
                } catch (Throwable t) {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    saveListener.addMessage(lookupStrings[62], 8
                            , isLocalisationRequired());

                    logger.debug(lookupStrings[61] + sessionFile.getName()
                            + lookupStrings[47]);
                    throw t;
                }

                // Streams are closed after each file whatever the result. An exception from close
                // ends the loop through the outer handler.
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }

                // Each file gets its own success or failure message.
                if (copied) {
                    saveListener.addMessage(lookupStrings[46], 8
                            , isLocalisationRequired());

                    logger.debug(lookupStrings[55] + sessionFile.getName()
                            + lookupStrings[45]);
                } else {
                    saveListener.addMessage(lookupStrings[57], 8
                            , isLocalisationRequired());

                    logger.debug(lookupStrings[52] + sessionFile.getName()
                            + lookupStrings[60]);
                }
            }

            // An empty map yields a single message rather than no report at all.
            if (savedFiles.isEmpty()) {
                saveListener.addMessage(
                        lookupStrings[53]
                        , 8
                        , isLocalisationRequired());

                logger.debug(lookupStrings[58]);
            }
        } catch (Exception ex) {
            // Any other failure, including one thrown from runScenario, is reported as an error,
            // and the task still finishes below.
            saveListener.addMessage(lookupStrings[64]
                    , 4, isLocalisationRequired());

            logger.error(lookupStrings[63], ex);
        }

        saveListener.taskFinished(this);

        return null;
    }

    @Override
    public void cancel(SnapshotSaveListener saveListener) {
        saveListener.taskCancelled(this);
    }

    @Override
    public void stopProcess(int processId) {
        // Stub to implement SnapshotSaveable interface.
    }

    @Override
    public boolean isLocalisationRequired() {
        return true;
    }

    /**
     * 
     * @param isUpdate
     *            determine whether use this method to update in run time mode or not.
     * @return status of the scenario.
     */
    public synchronized Boolean runScenario(final boolean isUpdate) {
        // Offline, data comes from the saved session directory. The method reports true even if
        // that directory is missing, because loadFromDirectory signals that case through the
        // listener.
        if (CoreAssetUtil.isOffline()) {
            logger.debug(lookupStrings[8]);
            loadFromDirectory();
            return true;
        }

        try {
            // The id is stored in the field so that stop() can interrupt it and the finally block
            // can delete it.
            scenarioId = connection.createScenario();

            ScenarioRequest request = new ScenarioRequest(scenarioId, btsType);

            connection.sendToBTS(request);

            // Waits up to 60000 ms (60 s) for a reply. After a warnings-only reply a second wait
            // of the same length follows, so the total can reach 120 s.
            BtsMessage message = connection.receiveFromBTS(scenarioId, 60000L);

            // Cleared only after the first reply arrives, so a failure while creating or sending
            // leaves the previous run's files in place.
            savedFiles.clear();

            boolean hasWarnings = false;

            if (message instanceof ErrorMessage) {
                ErrorMessage errorMessage = (ErrorMessage) message;

                // A successful ErrorMessage means warnings only: the scenario counts as started
                // and the real reply is the next message.
                if (errorMessage.isSuccess()) {
                    // Only warnings received. Scenario has started, wait for the next message.
                    hasWarnings = true;
                    progressListener.scenarioStarted();

                    message = connection.receiveFromBTS(scenarioId, 60000L);
                } else {
                    // A failed ErrorMessage ends the run with state 5.
                    progressListener.setState(5);
                    logger.error(lookupStrings[7] + errorMessage.getErrorText());

                    return false;
                }
            }

            // If message is ErrorMessage2, there is no need to continue but exit immediately.
            if (message instanceof ErrorMessage2) {
                logger.error(lookupStrings[5]);
                progressListener.setState(6);

                // On runtime updates the last known file set is discarded, so a later
                // AVAILABLE_DATA save copies nothing.
                if (isUpdate) {
                    availableFiles.clear();
                }

                return false;
            }

            else if (message instanceof FileTransferListMessage) {
                // This local list shadows the availableFiles field, which is reached through
                // this.availableFiles.
                List<FileTransferInfo> availableFiles = ((FileTransferListMessage) message).getFileInfos();

                if (availableFiles.size() > 0) {
                    List<FrequencyEntry> entryList = new ArrayList<FrequencyEntry>();

                    // Avoids a second scenarioStarted call when the warnings path has already sent
                    // one.
                    if (!hasWarnings) {
                        progressListener.scenarioStarted();
                    }

                    logger.debug(lookupStrings[1] + availableFiles.size() + lookupStrings[4]);

                    // The field is cleared only once the BTS has listed at least one file.
                    if (isUpdate) {
                        this.availableFiles.clear();
                    }

                    // Files are processed one at a time. The first failure returns false, and
                    // entries parsed from earlier files are never delivered to the listener.
                    for (FileTransferInfo fileTransferInfo : availableFiles) {
                        FileTransfer fileTransfer = connection.getFileTransferFactory().createFileTransfer();

                        // Information about file to be transferred is transferred to transfer object.
                        fileTransfer.setInfo(fileTransferInfo);

                        // Retrieve file
                        logger.debug(lookupStrings[11] + fileTransferInfo.getPath());

                        try {
                            File file = fileTransfer.transfer(fileTransferCallback);

                            // A transfer that yields no file, or an info without a path, ends the
                            // run with state 1.
                            if (file != null && fileTransferInfo.getPath() != null) {
                                savedFiles.put(file, new File(fileTransferInfo.getPath()).getName());

                                if (isUpdate) {
                                    this.availableFiles.put(file, new File(fileTransferInfo.getPath())
                                            .getName());
                                }

                                // After each successful transfer, a FileListRequest naming the
                                // transferred path is sent back on the same scenario id.
                                FileListRequest fileListRequest = new FileListRequest(scenarioId
                                        , new String[] { fileTransferInfo.getPath() });

                                connection.sendToBTS(fileListRequest);

                                // Checked after the file has been recorded, so an interrupted run
                                // still leaves that file in savedFiles.
                                if (interrupted) // Scenario was interrupted.
                                {
                                    progressListener.setState(2);

                                    return false;
                                }

                                File xmlFile = XmlTools.toXmlFile(file);

                                // A file that cannot be turned into XML ends the run; state 5 is
                                // set only on runtime updates.
                                if (xmlFile != null) {
                                    entryList.addAll(parseEntries(XmlTools.readRootElement(xmlFile
                                            .getAbsolutePath())));
                                    logger.debug(lookupStrings[0] + fileTransferInfo.getPath());
                                } else {
                                    if (isUpdate) {
                                        progressListener.setState(5);
                                    }

                                    return false;
                                }
                            } else {
                                progressListener.setState(1);

                                return false;
                            }
                        } catch (FileTransferException ex) {
                            // A transfer failure also sends the FileListRequest for that path
                            // before reporting state 3.
                            logger.error(lookupStrings[3] + fileTransferInfo.getPath() + lookupStrings[10], ex);
                            FileListRequest fileListRequest = new FileListRequest(scenarioId, new String[] { fileTransferInfo
                                    .getPath() });

                            connection.sendToBTS(fileListRequest);
                            progressListener.setState(3);

                            return false;
                        }
                    }

                    // Entries from all files are delivered together, and only after every file has
                    // succeeded.
                    progressListener.setEntries(entryList.toArray(new FrequencyEntry[0]));
                    logger.debug(lookupStrings[9]
                            + entryList.size()
                            + lookupStrings[6]);

                    return true;
                } else {
                    // An empty list is answered with a FileListRequest carrying no paths and
                    // reported as state 1, the same state used when the offline directory is
                    // missing.
                    FileListRequest fileListRequest = new FileListRequest(scenarioId, new String[0]);

                    connection.sendToBTS(fileListRequest);
                    progressListener.setState(1);

                    return false;
                }
            } else {
                // A null reply maps to state 2, the same state used for an interrupt between
                // files.
                if (message == null) {
                    progressListener.setState(2);

                    return false;
                } else {
                    // Any other message type is unexpected and maps to state 0.
                    logger.error(lookupStrings[2]);
                    progressListener.setState(0);

                    return false;
                }
            }
        } finally {
            // Runs on every return path, including the early failures, so the scenario is deleted
            // whenever the field holds an id above -1.
            if (scenarioId > -1) {
                connection.deleteScenario(scenarioId);
            }
        }

    }

    /**
     * Registers the scenario.
     */
    public void register() {
        CoreAssetUtil.registerScenario(this);
    }

    /**
     * Unregisters the scenario.
     */
    public void unregister() {
        CoreAssetUtil.unregisterScenario(this);
    }

    /**
     * A method that returns the bts type of the scenario.
     * 
     * @return the btsType
     */
    public NodeType getBtsType() {
        return btsType;
    }

    /**
     * Sets the desired btsType for the scenario.
     * 
     * @param btsType
     *            the btsType to set
     */
    public void setBtsType(final NodeType btsType) {
        this.btsType = btsType;
    }

    /**
     * Returns the live map, not a copy, so callers see later clears and refills made by
     * runScenario.
     */
    public Map<File, String> getSavedFiles() {
        return savedFiles;
    }

    /**
     * Runs the scenario in the background.
     */
    private class StartTask extends BackgroundTask {
        @Override
        protected Object construct() {
            try {
                // The result of runScenario becomes the task's result.
                return runScenario(true);
            } finally {
                // Reset in finally so that a failed or throwing run still allows the next start().
                synchronized (lock) {
                    started = false;
                }
            }
        }
    }

    private static final String textConstant1;

    private static final String textConstant2;

    private static final String textConstant3;

    private static final String textConstant4;

    private static final String textConstant5;

    private static final String textConstant6;

    private static final String textConstant7;

    private static final String textConstant8;

    private static final String textConstant9;

    private static final String textConstant10;

    private static final String textConstant11;

    private static final String textConstant12;

    private static final String textConstant13;

    private static final String textConstant14;

    private static final String textConstant15;

    private static final String textConstant16;

    private static final String textConstant17;

    private static final String textConstant18;

    private static final String textConstant19;

    private static final String textConstant20;

    /**
     * Upper bound for the progress passed to the save listener.
     */
    private static final int MAX_PROGRESS = 10000;

    /** Format for parsing entry dates. */
    private static final SimpleDateFormat dateFormat;

    /**
     * Indexed strings used as log texts, XML element and attribute names, matched values, listener
     * messages and the date pattern.
     */
    private static final String[] lookupStrings;

    static {
        textConstant13 = decode("");
        textConstant18 = decode("");
        textConstant1 = decode("");
        textConstant2 = decode("");
        textConstant11 = decode("");
        textConstant6 = decode("");
        textConstant8 = decode("");
        textConstant3 = decode("");
        textConstant10 = decode("");
        textConstant16 = decode("");
        textConstant20 = decode("");
        textConstant19 = decode("");
        textConstant5 = decode("");
        textConstant14 = decode("");
        textConstant7 = decode("");
        textConstant15 = decode("");
        textConstant12 = decode("");
        textConstant4 = decode("");
        textConstant9 = decode("");
        textConstant17 = decode("");

        // Built once in the static initializer, with each entry passed through decode.
        lookupStrings = new String[] {
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode("") };

        // Must come after lookupStrings, because the pattern is taken from index 67. The time zone
        // is fixed here, so parsed dates are read in that zone regardless of the default zone.
        dateFormat = new SimpleDateFormat(lookupStrings[67]);
        dateFormat.setTimeZone(TimeZone.getTimeZone(decode("")));
    }

    /**
     * Decodes an entry of the string table.
     */
    private static String decode(String encoded) {
        // toCharArray gives a fresh array, so transforming it in place leaves the argument
        // unchanged.
        char[] ca = encoded.toCharArray();
        int k = 0;

        // The guard keeps the do-while from touching index 0 of an empty array.
        if (ca.length > 0) do {
            int m;

            // The mask cycles by character position with a period of five, so positions 0 and 5
            // use the same mask.
            switch (k % 5) {
            case 0:
                m = 94;
                break;

            case 1:
                m = 24;
                break;

            case 2:
                m = 9;
                break;

            case 3:
                m = 57;
                break;

            default:
                m = 14;
            }

            // XOR with the mask; applying the same mask again restores the character.
            ca[k] = (char) (ca[k] ^ m);
            k++;
        } while (k < ca.length);

        // intern makes equal results share one instance.
        return new String(ca).intern();
    }
}
