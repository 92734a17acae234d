package com.nokia.em.bts.coreasset.scenario.cabinettests;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.CompleteMessage;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage;
import com.nokia.em.bts.coreasset.message.FileOfferMessage;
import com.nokia.em.bts.coreasset.message.InterruptMessage;
import com.nokia.em.bts.coreasset.message.MessageFlags;
import com.nokia.em.bts.coreasset.message.ResultListMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioRegistry;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FileListRequest;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.bts.rp.master.tool.XmlTools;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** An implementation for the cabinet scenario. */
public class CabinetScenario implements Scenario {

    /** The connection used to send and receive messages from the BTS. */
    BtsConnection connection;

    /** The callback used to report the result or error messages back to the client. */
    CabinetTestCallback callback;

    /** The description of the CabinetScenario. */
    String description;

    /** The name of the CabinetScenario. */
    String scenarioName;

    /** Specified timeout in seconds. */
    int timeoutSeconds;

    /** A flag indicating that the scenario has been started. */
    volatile boolean started;

    /** A flag indicating that the scenario has been cancelled. */
    volatile boolean cancelled;

    /** The BTS handle associated with this scenario. */
    volatile int scenarioHandle;

    /** The registry where all scenarios are listed. */
    ScenarioRegistry btsTests;

    /** Constant to transform seconds to millis. */
    private static final int MILLIS_PER_SECOND = 1000;

    private static final String TEXT_K;

    private static final String TEXT_L;

    private static final String TEXT_M;

    private static final String TEXT_N;

    private static final String TEXT_O;

    private static final String TEXT_P;

    private static final String TEXT_Q;

    private static final String TEXT_R;

    private static final String TEXT_S;

    /** Specifies the node type the tests run on. */
    BtsMessage.NodeType deviceType;

    /** The logger which writes output to the log files. */
    static Logger LOG;
    public static int guardCounter = 0;

    /** The decoded text constants of this class. */
    private static final String[] TEXTS;

    /** 
     * Default constructor of the CabinetScenario-class.
     * @param connection The connection used for communicating with the BTS software.
     * @param callback The callback to report results to the client.
     * @param timeout The time out in seconds to wait for the cabinet scenario to finish.
     * @param verbose_flag Flag to trigger verbose mode.
     * @param repeat The repeat count.
     * @param sensor_data_flag Flag to trigger sensor data storage.
     * @param system_id The system ID.
     * @param item_max The maximum number of test items.
     * @param item_flag Select test item.
     * @param fan_fail_mask The fan fail mask.
     * @param expected_fan_fail The expected fan fail mask.
     */
    public CabinetScenario(BtsConnection connection, CabinetTestCallback callback, int timeout, boolean verbose_flag, int repeat, int sensor_data_flag, int system_id, int item_max, int item_flag, int fan_fail_mask, int expected_fan_fail) {
        int guard = CabinetScenario.guardCounter;
        started = false;
        cancelled = false;
        deviceType = BtsMessage.NodeType.BTS;

        // Set params
        this.connection = connection;
        this.callback = callback;
        scenarioName = CabinetScenario.TEXTS[12];
        timeoutSeconds = timeout;

        // Create message payload
        StringBuffer expBuffer = new StringBuffer();
        expBuffer.append(CabinetScenario.TEXTS[1] + timeoutSeconds + CabinetScenario.TEXTS[14]);
        expBuffer.append(CabinetScenario.TEXTS[9]);
        expBuffer.append(CabinetScenario.TEXTS[3] + item_max + CabinetScenario.TEXTS[7]);
        expBuffer.append(CabinetScenario.TEXTS[22] + item_flag + CabinetScenario.TEXTS[2]);
        expBuffer.append(CabinetScenario.TEXTS[18] + fan_fail_mask + CabinetScenario.TEXTS[13]);
        expBuffer.append(CabinetScenario.TEXTS[5] + expected_fan_fail + CabinetScenario.TEXTS[0]);
        expBuffer.append(CabinetScenario.TEXTS[8]);
        expBuffer.append(CabinetScenario.TEXTS[10]);
        expBuffer.append(CabinetScenario.TEXTS[15] + repeat + CabinetScenario.TEXTS[17]);
        expBuffer.append(CabinetScenario.TEXTS[6] + sensor_data_flag + CabinetScenario.TEXTS[21]);
        expBuffer.append(CabinetScenario.TEXTS[20] + system_id + CabinetScenario.TEXTS[4]);
        expBuffer.append(CabinetScenario.TEXTS[11]);
        expBuffer.append(CabinetScenario.TEXTS[19] + verbose_flag + CabinetScenario.TEXTS[16]);
        description = expBuffer.toString();
        btsTests = ScenarioRegistry.getInstance();
        if (guard != 0) {
            CoreAssetUtil.debugFlag = !CoreAssetUtil.debugFlag;
        }
    }

    /** 
     * Default constructor of the CabinetScenario.
     */
    public CabinetScenario(BtsConnection connection, CabinetTestCallback callback, int timeout, boolean verbose_flag, int repeat, int sensor_data_flag, int system_id, int item_max, int item_flag, int fan_fail_mask, int expected_fan_fail, BtsMessage.NodeType deviceType) {
        this(connection, callback, timeout, verbose_flag, repeat, sensor_data_flag, system_id, item_max, item_flag, fan_fail_mask, expected_fan_fail);
        this.deviceType = deviceType;
    }

    /** 
     * Utility method to parse the XML offer received from the BTS. The offer holds
     * information about the tests to run. This information is parsed and a set of
     * items describing the tests is created which is reported to the client.
     * @param xmlElement The xml document holding the offer of the test cases.
     * @return The parsed set of tests that are executed.
     */
    public static List<ScenarioItem> parseScenarioItems(Element xmlElement) {
        int guard = CabinetScenario.guardCounter;
        // Holds the test items.
        NodeList itemList = xmlElement.getElementsByTagName(CabinetScenario.TEXTS[24]);
        ArrayList offerList = new ArrayList();

        // The list listing the test items stored in the offer.
        String itemName = CabinetScenario.TEXTS[36];
        String itemDesc = CabinetScenario.TEXTS[25];
        String itemTimeout = CabinetScenario.TEXTS[28];
        int itemType = -1;

        // Parse test items.
        for (int item = 0; item < itemList.getLength(); item++) {
            try {
                NodeList elementList = itemList.item(item).getChildNodes();
                itemName = CabinetScenario.TEXTS[26];
                itemDesc = CabinetScenario.TEXTS[23];
                itemTimeout = CabinetScenario.TEXTS[29];
                itemType = -1;


                // Go through the list of elements associated with the
                // item and extract the information.
                for (int i = 0; i < elementList.getLength(); i++) {
                    Node node = elementList.item(i);
                    if (node.hasChildNodes()) {
                        String name = node.getNodeName();
                        String value = (node.getFirstChild().getNodeValue()).trim();
                        if (name.equalsIgnoreCase(CabinetScenario.TEXTS[34])) {
                            itemName = value;
                        } else {
                            if (name.equalsIgnoreCase(CabinetScenario.TEXTS[31])) {
                                itemDesc = value;
                            } else {
                                if (name.equalsIgnoreCase(CabinetScenario.TEXTS[41])) {
                                    itemTimeout = value;
                                } else {
                                    if (name.equalsIgnoreCase(CabinetScenario.TEXTS[35])) {
                                        if (value.equalsIgnoreCase(CabinetScenario.TEXTS[32])) {
                                            itemType = 0;
                                        } else {
                                            if (value.equalsIgnoreCase(CabinetScenario.TEXTS[30])) {
                                                itemType = 1;
                                            } else {
                                                if (value.equalsIgnoreCase(CabinetScenario.TEXTS[37])) {
                                                    itemType = 2;
                                                } else {
                                                    if (value.equalsIgnoreCase(CabinetScenario.TEXTS[38])) {
                                                          itemType = 3;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (guard != 0) {
                        break;
                    }
                }
                offerList.add(new ScenarioItem(itemName, itemDesc, itemTimeout, itemType));
            } catch (Exception e) {
                // Could not parse test item, leave it out of the list.
                CabinetScenario.LOG.error(CabinetScenario.TEXTS[42] + itemName + CabinetScenario.TEXTS[33] + itemDesc + CabinetScenario.TEXTS[40] + itemTimeout + CabinetScenario.TEXTS[27] + itemType + CabinetScenario.TEXTS[39] + e.getMessage());
            }
            if (guard != 0) {
                break;
            }
        }

        // The server sent all test items which we have parsed. Return
        // the list storing the parsed item information.
        offerList.trimToSize();
        if (CoreAssetUtil.debugFlag) {
            CabinetScenario.guardCounter++;
        }
        return offerList;
    }

    // implemented methods
    /** 
     * {@inheritDoc}
     */
    @Override
    public void start() {
        if (started) {
            throw new IllegalStateException(CabinetScenario.TEXTS[44]);
        }
        // Mark the scenario as started.
        started = true;
        // Start the tests.
        CabinetScenario.LOG.debug(CabinetScenario.TEXTS[43]);
        new ScenarioTask(this).start();
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public boolean stop() {
        // Mark the scenario as cancelled and interrupt it on the BTS.
        if (started) {
            cancelled = true;

            // Send an interrupt to the BTS-software.
            if (btsTests.find(0, scenarioName) == null) {
                connection.interruptScenario(scenarioHandle);
            }
            InterruptMessage interruptMessage = new InterruptMessage(scenarioHandle, scenarioName);
            connection.sendToBTS(interruptMessage);
            if (CabinetScenario.guardCounter == 0) {
                return true;
            }
        }
        CabinetScenario.LOG.debug(CabinetScenario.TEXTS[50]);
        return true;
    }

    /** 
     * Helper method to report an error code to the callback.
     * @param code The message code to report.
     */
    private void reportCode(int code) {
        int guard = CabinetScenario.guardCounter;
        // Known codes are passed on as they are, any other code is reported as -1.
        switch (code) {
            case 42: {
                callback.reportCode(42);
                if (guard == 0) {
                    return;
                }
            }
            case 60: {
                callback.reportCode(60);
                if (guard == 0) {
                    return;
                }
            }
            case 62: {
                // The user has canceled the test scenario.
                callback.reportCode(62);
                if (guard == 0) {
                    return;
                }
            }
            case 27: {
                callback.reportCode(27);
                if (guard == 0) {
                    return;
                }
            }
            default: {
                callback.reportCode(-1);
            }
        }
    }

    /** 
     * Helper method to report a list of test results.
     * @param resultList The message holding the results to report.
     */
    private void reportEntries(ResultListMessage resultList) {
        int guard = CabinetScenario.guardCounter;
        for (ScenarioItem item : resultList.getEntries()) {
            if (item != null) {
                try {
                    callback.reportEntry(item);
                } catch (Exception e) {
                    CabinetScenario.LOG.error(CabinetScenario.TEXTS[48] + item.getName() + CabinetScenario.TEXTS[45] + item.getType() + CabinetScenario.TEXTS[46] + item.getTimeout() + CabinetScenario.TEXTS[47] + item.getDescription());
                    if (guard != 0) {
                        CabinetScenario.LOG.debug(CabinetScenario.TEXTS[49]);
                    }
                }
            } else {
                CabinetScenario.LOG.debug(CabinetScenario.TEXTS[49]);
            }
            if (guard != 0) {
                break;
            }
        }
    }

    /** Inner class handling the task to execute the test scenario. */
    static class ScenarioTask extends BackgroundTask {

        /** The owner of this inner class. */
        final CabinetScenario owner;
        private static final String[] STRINGS;

        /** The constructor of the ScenarioTask, which initializes the inner class with its owner.
         * @param owner The owner of the ScenarioTask-class.
         */
        ScenarioTask(CabinetScenario owner) {
            this.owner = owner;
        }

        /** {@inheritDoc} */
        protected Object construct() {
            int guard = CabinetScenario.guardCounter;
            if (CoreAssetUtil.isOffline()) {
                CabinetScenario.LOG.debug(STRINGS[2]);
                owner.callback.reportCode(85);
                return true;
            }

            // The test scenario is sent to the BTS-software.
            owner.scenarioHandle = owner.connection.createScenario();
            CreateScenarioMessage createMessage = new CreateScenarioMessage(owner.scenarioHandle, owner.scenarioName, owner.description, owner.deviceType);
            owner.connection.sendToBTS(createMessage);

            // Retrieve the response from the BTS.
            BtsMessage reply = owner.connection.receiveFromBTS(owner.scenarioHandle);
            if (reply instanceof FileOfferMessage) {
                
                // The BTS has presented information about the scenario.
                // Extract the file-transfer information.
                FileOfferMessage offer = (FileOfferMessage)reply;
                if (offer.getCode() != 34) {
                    // The BTS did not handle the request properly.
                    // Report the error message to the client.
                    owner.reportCode(offer.getCode());
                    return false;
                }

                // The BTS has offered the scenario. Download the file
                // with the scenario test cases.
                long size = offer.getSize();
                FileTransferInfo info = offer.getInfo();
                List scenarioItems = null;
                try {
                    FileTransfer file = owner.connection.getFileTransferFactory().createFileTransfer();
                    file.setInfo(info);

                    // Parse the XML document associated with the scenario. The document
                    // is used to extract the information that constructs the tests.
                    Element root = XmlTools.readRootElement(file.receive().getAbsolutePath());
                    scenarioItems = parseScenarioItems(root);
                } catch (FileTransferException transferError) {
                    // Failed to transmit the file from the BTS to RP-software.
                    CabinetScenario.LOG.error(STRINGS[4]);
                    owner.callback.reportCode(81);
                    return false;
                } catch (Exception e) {
                    // An unknown error occurred while parsing the xml document.
                    CabinetScenario.LOG.error(STRINGS[3] + e.getMessage());
                    owner.callback.reportCode(-1);
                    return false;
                }
                if (owner.cancelled) {
                    // The scenario has been cancelled. Report the cancellation.
                    owner.callback.reportCode(62);
                    return false;
                }

                // Register the test scenario and report the offer to the client.
                BtsTestScenario scenario = new BtsTestScenario(owner.scenarioName, owner.scenarioHandle, true);
                owner.btsTests.add(scenario);
                owner.callback.reportOffer(size, scenarioItems);

                // Request the offered file from the BTS.
                FileListRequest request = new FileListRequest(owner.scenarioHandle, new String[] { info.getFileName() });
                owner.connection.sendToBTS(request);

                // Guard against excessive execution time.
                if (owner.timeoutSeconds > 0) {
                    TimerService.getInstance().schedule(new TimeoutTask(this), owner.timeoutSeconds * CabinetScenario.MILLIS_PER_SECOND, 1);
                }

                // Listen to the BTS while the test scenario is running. The
                // scenario finishes when a 'complete' message is sent from the BTS.
                while (true) {
                    BtsMessage message = owner.connection.receiveFromBTS(owner.scenarioHandle);
                    if (message instanceof ResultListMessage) {
                        // A set of results has been reported. Report these to the
                        // client.
                        owner.reportEntries((ResultListMessage)message);
                        if (guard == 0) {
                            continue;
                        }
                    }
                    if (message instanceof CompleteMessage) {
                        // The scenario doesn't accept more data. End the execution loop.
                        CompleteMessage complete = (CompleteMessage)message;
                        owner.callback.reportFinished(complete.getResult());
                        owner.btsTests.remove(owner.scenarioHandle);
                        return true;
                    }
                    if (message instanceof MessageFlags) {
                        // Report any status associated with the message.
                        MessageFlags flags = (MessageFlags)message;
                        owner.callback.reportStatus(flags.getStatus());
                        if (guard == 0) {
                            continue;
                        }
                    }
                    if (message == null) {
                        // No message was received from the BTS. Stop
                        // the execution of the scenario.
                        owner.btsTests.remove(owner.scenarioHandle);
                        owner.callback.reportFinished(37);
                        return true;
                    }
                }
            } else {
                // The BTS did not offer the scenario.
                if (owner.cancelled) {
                    // Report that the scenario has been cancelled by the client.
                    CabinetScenario.LOG.error(STRINGS[1]);
                    owner.callback.reportCode(62);
                    if (guard == 0) {
                        return false;
                    }
                }
                // The BTS did not respond properly to the request.
                CabinetScenario.LOG.error(STRINGS[0]);
                owner.callback.reportCode(28);
            }
            return false;
        }

        /** {@inheritDoc} */
        @Override
        protected void finished() {
            // Delete the scenario and reset the flags.
            owner.connection.deleteScenario(owner.scenarioHandle);
            owner.cancelled = false;
            owner.started = false;
        }

        /** Decodes an obfuscated text constant of this task. */
        private static String decodeTaskText(String text) {
            char[] chars = text.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 5) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[index] = (char) (chars[index] ^ mask);
            }
            return new String(chars).intern();
        }

        static {
            String[] encoded = { "", "", "", "", "" };
            String[] texts = new String[5];
            for (int index = 0; index < encoded.length; index++) {
                texts[index] = decodeTaskText(encoded[index]);
            }
            STRINGS = texts;
        }
    }

    /** Decodes an obfuscated text constant of this class. */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 47;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    static  {
        TEXT_R = decode("");
        TEXT_L = decode("");
        TEXT_P = decode("");
        TEXT_M = decode("");
        TEXT_Q = decode("");
        TEXT_K = decode("");
        TEXT_O = decode("");
        TEXT_N = decode("");
        TEXT_S = decode("");
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            ""
        };
        String[] texts = new String[51];
        for (int index = 0; index < encoded.length; index++) {
            texts[index] = decode(encoded[index]);
        }
        TEXTS = texts;
        LOG = Logger.getLogger(CabinetScenario.class);
    }

	public BtsMessage.NodeType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(BtsMessage.NodeType deviceType) {
		this.deviceType = deviceType;
	}

}
