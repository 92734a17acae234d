/*
 * Fetches the licence list for a device, either from a local XML file when the application is
 * offline or from the BTS connection, and reports the outcome to a ScenarioListener. start()
 * registers the scenario, sets running and launches LicenceScenarioTask, which fills scenarioId
 * and licenceInfo and clears running when it finishes. stop() swaps in a ScenarioStopListener and
 * interrupts the connection-side scenario. For snapshots, save() runs saveToFile on a background
 * task, which writes the last received licence text into the snapshot directory and reports
 * progress to the save listener.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.LicenceScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaveListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaveable;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.bts.rp.master.tool.XmlTools;
import com.nokia.em.poseidon.services.snapshot.context.SnapshotSaveContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class LicenceScenario implements Scenario, SnapshotSaveable {
    String licenceKey;
    long deviceId;
    /**
     * Replaced by stop(), so any result the task reports after stopping goes to the stop listener
     * rather than the caller's.
     */
    ScenarioListener listener;
    BtsConnection connection;
    /**
     * Set in start() and cleared only in LicenceScenarioTask.finished(), so a second start()
     * before the task ends throws.
     */
    boolean running = false;
    /**
     * Starts empty and is set only by the task on a successful BTS reply, so a snapshot taken
     * before that writes an empty file.
     */
    String licenceInfo = "";

    private static final String UNUSED_TEXT = decode("");
    private static final String UNUSED_TEXT_2 = decode("");
    private static final String[] TEXTS = new String[]{
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode("")};
    private static final int TIMEOUT_MS = 10000;
    /**
     * Maximum wait for the BTS reply, 120000 ms or two minutes.
     */
    protected static final long RECEIVE_TIMEOUT_MS = 120000;
    /**
     * Assigned by connection.createScenario() in the task; it stays 0 until then, which is the id
     * stop() and finished() use if no scenario was created.
     */
    int scenarioId;
    Logger log = Logger.getLogger(this.getClass());
    /**
     * Node type sent in the LicenceRequest; BTS unless the second constructor or setTarget changes
     * it.
     */
    NodeType target = NodeType.BTS;

    /**
     * Only stores collaborators; nothing is sent until start().
     */
    public LicenceScenario(BtsConnection connection, ScenarioListener listener, String licenceKey, long deviceId) {
        int flag = LicenceFlags.flag;
this.connection = connection;
        this.listener = listener;
        this.licenceKey = licenceKey;
        this.deviceId = deviceId;
        if (flag != 0) {
            CoreAssetUtil.stateFlag = !CoreAssetUtil.stateFlag;
        }
    }

    public LicenceScenario(BtsConnection connection, ScenarioListener listener, String licenceKey, long deviceId, NodeType target) {
        this(connection, listener, licenceKey, deviceId);
        this.target = target;
    }

    // Strings are stored XOR-encoded and decoded when the class is loaded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters: index 7 uses the case for 7 % 5 = 2.
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }

    /**
     * Offline path: reads the licence XML under the application URL's file path and reports its
     * licences; licenceInfo is left unchanged here.
     */
    final void loadFromFile(){
        // Lataa lisenssitiedostosta
        String filename = CoreAssetUtil.getApplicationUrl().getFile() + CoreAssetUtil.FILE_SEPARATOR + TEXTS[1] + CoreAssetUtil.FILE_SEPARATOR + TEXTS[4] + TEXTS[5];
        Element content = XmlTools.readRootElement(filename);
        if (content == null) {
		log.error(TEXTS[3]);
try {
                // Waits 200 ms before reporting failure; an interrupted sleep is ignored so the
                // failure is still reported.
                BackgroundTask.sleep(200L);
            } catch (Exception e) {
            }
		listener.notifyFailure(10);
		return;
	}

        try {
            // Scenario id 0 because this path never creates a connection scenario.
            LicenceScenarioMessage lsm = new LicenceScenarioMessage(0, content);
LicenceData[] licenceData = lsm.getLicences();
            listener.notifyLicences(licenceData);
        } catch (Exception e) {
            log.error(TEXTS[2], e);
try {
                Thread.sleep(200);
            } catch (Exception ignored) {
            }
// Any parse or listener error gives the same failure code 10 as a missing file.
listener.notifyFailure(10);
        }
}

    @Override
    public void start() {
if (running) {
throw new IllegalStateException(TEXTS[26]);
}
        // Registration happens before the task starts, so the scenario is registered even if the
        // request later fails.
        CoreAssetUtil.registerScenario(this);
running = true;
        new LicenceScenarioTask(this).start();
    }

    @Override
    public boolean stop() {
        // Swapping the listener first means results still in flight go to the stop listener.
        listener = new ScenarioStopListener(this);
        if(connection != null) {
            log.debug(TEXTS[0]);
            connection.interruptScenario(scenarioId);
        }
return true;
    }

// Implementation of SnapshotSaveable interface
public Collection getSavingTasks(SnapshotSaveContext ssc) {
        // Reports one saving task, named by a fixed text.
        List list = new ArrayList();
list.add(TEXTS[25]);
return list;
}

public boolean isLocalisationRequired() {
return true;
}

    /**
     * Returns at once; the file is written on a background thread and completion comes through
     * saveListener.
     */
    public void save(final String url, final SnapshotSaveContext ssc, final SnapshotSaveListener saveListener) {
        (new BackgroundTask() {
            protected Object construct() {
saveToFile(url, saveListener);
return null;
}
        }).start();
}

    private void saveToFile(final String url, SnapshotSaveListener saveListener) {
// Announces the task with a 10 s timeout before any file work.
saveListener.startTask(TEXTS[18], 7, TIMEOUT_MS, isLocalisationRequired());


        // Luodaan hakemisto
        File licences = new File(url + CoreAssetUtil.FILE_SEPARATOR + TEXTS[9]);
        // A false result, such as when the directory already exists, is ignored; if the target
        // directory is missing, opening the file below throws and the IOException branch reports
        // it.
        if (!licences.mkdir()) {
// Luotiin jo aiemmin
}

        // Kirjoitetaan lisenssitiedosto
        File file = new File(url + CoreAssetUtil.FILE_SEPARATOR + TEXTS[22] + CoreAssetUtil.FILE_SEPARATOR + TEXTS[16] + TEXTS[19]);
OutputStreamWriter w = null;
        try {
            // Append is false, so an existing file is overwritten; text is encoded with the
            // platform default charset.
            w = new OutputStreamWriter(new FileOutputStream(file, false));
            w.write(licenceInfo);}
        catch (IOException ioe) {
saveListener.addMessage(TEXTS[14],4, isLocalisationRequired());
            log.error(TEXTS[6]);
}  finally {
            try {
                // A clean close reports message code 8; any exception while closing, including w
                // still being null, reports code 4 instead.
                w.close();
saveListener.addMessage(TEXTS[20], 8, isLocalisationRequired());
                log.debug(TEXTS[17]);
} catch (Exception ie) {
                saveListener.addMessage(TEXTS[7], 4, isLocalisationRequired());
log.error(TEXTS[23]);
            }
}

// Reached on every path, so the save listener always hears that the task finished.
saveListener.taskFinished(this);
    }

    /**
     * Only reports the cancellation to the listener.
     */
    public void cancel(SnapshotSaveListener saveListener) {
        saveListener.taskCancelled(this);
}

public int getSavingPriority() {
        return 2;
}

public void stopProcess(int i) {
// Does nothing
}

public NodeType getTarget() {
        return target;
}

public void setTarget(NodeType target) {
this.target = target;
    }

    /**
     * Text from the last successful BTS reply, or empty if none arrived.
     */
    public String getLicenceInfo() {
        return licenceInfo;
}

}
