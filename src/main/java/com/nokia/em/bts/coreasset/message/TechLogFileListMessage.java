/*
 * Collects the outcome of a technical log file listing as file names paired with integer status
 * codes, kept both in a name-to-code map and as a list of TechLogConfig objects. One constructor
 * copies a ready map, and the other walks an XML reply node. That walk reads each entry's file
 * name and status elements, turns the status text into 36, 37, 122 or 123 through a static lookup
 * table, and records the pair. isIncomplete then checks the recorded codes, and getTechLogFiles
 * hands out the list itself.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogConfig;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.XmlTools;

public class TechLogFileListMessage extends BaseMessage {

    /**
     * Every map entry goes into both collections, so the list order follows the given map's key
     * iteration order.
     */
    public TechLogFileListMessage(final int scenarioId, final Map<String, Integer> codeByName) {
        super(scenarioId);
        for (final String name : codeByName.keySet()) {
            this.codeByName.put(name, codeByName.get(name));
            techLogFiles.add(new TechLogConfig(name, codeByName.get(name).intValue()));
        }
    }

    public TechLogFileListMessage(final int scenarioId, final Node replyNode) throws Exception {
        super(scenarioId);
        logger = Logger.getLogger(getClass());
        // The reply is stored as the message root through XmlTools before it is parsed below.
        super.setRoot(XmlTools.readXml(replyNode));

        // Each child of the reply counts as one log entry, and each child of an entry as one field
        // element.
        final NodeList logEntryNodeList = replyNode.getChildNodes();

        for (int n = 0; n < logEntryNodeList.getLength(); n++) {

            // A failure inside one entry is logged and skips only the rest of that entry; later
            // entries are still parsed.
            try {
                String fileName = null;

                final NodeList elementNodeList = logEntryNodeList.item(n).getChildNodes();

                for (int m = 0; m < elementNodeList.getLength(); m++) {
                    final Node elementNode = elementNodeList.item(m);

                    // The code is reset for every element; an entry is recorded once a status
                    // element follows the file name element
                    code = -1;

                    // Elements with no children, such as whitespace text between tags, carry no
                    // value and are skipped.
                    if (!elementNode.hasChildNodes()) {
                        continue;
                    }

                    if (elementNode.getNodeName().equals(keyFileNameTag)) {
                        fileName = elementNode.getFirstChild().getNodeValue().trim();
                    }

                    else if (elementNode.getNodeName().equals(keyStatusTag)) {
                        code = parseCode(elementNode);
                    }

                    else {
                        logger.error(keyUnexpectedTagPrefix + elementNode.getNodeName());
                    }

                    // Example: a file name element followed by a status element that maps to 37
                    // records the pair once, at the status element. If the status comes first,
                    // code is reset at the next element and nothing is recorded. A repeated file
                    // name replaces its map value but adds a second list entry.
                    if (fileName != null && code != -1) {
                        logger.trace(keyTracePrefix + fileName + keyTraceSeparator + code);

                        codeByName.put(fileName, code);
                        techLogFiles.add(new TechLogConfig(fileName, code));
                    }
                }

            } catch (final Exception e) {
                logger.error(keyBadTlogEntry, e);
            }
        }
    }

    private int parseCode(final Node statusNode) {
        // Status text missing from codeLookup gives null, so the unboxing below throws and the
        // constructor's catch logs the entry.
        final String tagString = statusNode.getFirstChild().getNodeValue().trim();
        return codeLookup.get(tagString).intValue();
    }

    public boolean isIncomplete() {
        // An empty listing counts as incomplete.
        if (techLogFiles.isEmpty()) {
            return true;
        }

        // Any code other than 36 makes the result true: codes 36 and 37 give true, and codes that
        // are all 36 give false.
        for (final String name : codeByName.keySet()) {
            final Integer resultCode = codeByName.get(name);
            if (resultCode.intValue() != 36) {
                return true;
            }
        }

        return false;
    }

    public List<TechLogConfig> getTechLogFiles() {
        // Hands out the internal list itself, so a caller's changes affect this message.
        return techLogFiles;
    }

    // Decodes an obfuscated string constant
    private static String decode(final String encoded) {
        // XORs each character with one of five fixed masks, chosen by its index modulo 5, and
        // interns the result; running it twice restores the input.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 111;
                    break;
                default:
                    mask = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private List<TechLogConfig> techLogFiles = new ArrayList<TechLogConfig>();

    private int code;
    private Logger logger;
    private Map<String, Integer> codeByName = new HashMap<String, Integer>();

    /**
     * Maps status text to its code; it is filled once by the static block at the end and wrapped
     * so it cannot be modified.
     */
    private static final Map<String, Integer> codeLookup;

    private static final String[] lookupStrings = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Reads the key fields, so it works only after they are initialised.
     */
    private static Map<String, Integer> buildCodeMap() {
        final Map<String, Integer> builder = new HashMap<String, Integer>();
        builder.put(keyStatusOkTag, 36);
        builder.put(keyStatus37Tag, 37);
        builder.put(keyStatus122Tag, 122);
        builder.put(keyStatus123Tag, 123);
        return Collections.unmodifiableMap(builder);
    }

    private static final String keyBadTlogEntry = lookupStrings[0];
    private static final String keyTraceSeparator = lookupStrings[1];
    private static final String keyTracePrefix = lookupStrings[2];
    private static final String keyUnexpectedTagPrefix = lookupStrings[3];
    private static final String keyStatusTag = lookupStrings[4];
    private static final String keyFileNameTag = lookupStrings[5];
    private static final String keyStatus37Tag = lookupStrings[6];
    private static final String keyStatus123Tag = lookupStrings[7];
    private static final String keyStatusOkTag = lookupStrings[8];
    private static final String keyStatus122Tag = lookupStrings[9];

    static {
        // Must stay after the key field declarations, because static initialisers run in source
        // order and buildCodeMap would otherwise read null keys.
        codeLookup = buildCodeMap();
    }

}
