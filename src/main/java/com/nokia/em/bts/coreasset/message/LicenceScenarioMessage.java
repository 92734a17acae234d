/*
 * Builds a licence scenario message either from already-parsed licence data or by walking a DOM
 * node, and keeps the given text or the node's serialized XML as the message content. The Node
 * constructor scans the node's direct children: one kind of element sets a numeric result code,
 * another becomes a LicenceData filled by parseBuildFlags and parseLicenceAttributes, and any
 * other non-text child stops construction. The helper parsers log and skip bad entries instead of
 * failing, so a partly filled licence can come back. Every tag name, log text and the date pattern
 * come from stringTable, which the static initializer fills through decode when the class is
 * initialised, before any constructor runs.
 */
package com.nokia.em.bts.coreasset.message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.coreasset.scenario.licencemanagement.BuildFlags;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceAttributes;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceData;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.XmlTools;

public class LicenceScenarioMessage extends BaseMessage {

    /**
     * Shared by every instance to parse build-flag dates; its pattern is stringTable[38].
     */
    private static final SimpleDateFormat dateFormat;
    private int resultCode;
    /**
     * Raw list that holds only LicenceData objects; for parsed messages they are in document
     * order.
     */
    private List licences;
    private Logger logger = Logger.getLogger(getClass());
    private static final String constant01;
    private static final String constant02;
    private static final String constant03;
    private static final String constant04;
    private static final String constant05;
    private static final String constant06;
    private static final String constant07;
    private static final String constant08;
    private static final String constant09;
    private static final String constant10;
    private static final String constant11;
    private static final String constant12;
    private static final String constant13;
    private static final String constant14;
    private static final String constant15;
    private static final String constant16;
    private static final String constant17;
    private static final String constant18;
    private static final String constant19;
    private static final String constant20;
    private static final String constant21;
    private static final String constant22;
    private static final String constant23;
    private static final String constant24;
    private static final String constant25;
    private static final String constant26;
    private static final String constant27;
    private static final String constant28;
    /**
     * Indexed lookup for every tag name, expected value and log fragment used by the parsers.
     */
    private static final String stringTable[];

    /**
     * Stores licenceText as the content and copies the array's references into a new list, so
     * later changes to the caller's array do not alter this message; resultCode is stored without
     * any check.
     */
    public LicenceScenarioMessage(int scenarioId, int resultCode, LicenceData[] licences, String licenceText)
    {
        super(scenarioId);
        setContent(licenceText);
        this.licences = new ArrayList(Arrays.asList(licences));
        this.resultCode = resultCode;
    }

    public LicenceScenarioMessage(int scenarioId, Node node)
        throws Exception
    {
        super(scenarioId);
        
        // Content holds the whole serialized node, including elements this constructor does not
        // interpret.
        setContent(XmlTools.nodeToString(node));
        
        licences = new ArrayList();
        // The value -1 remains when no result element with text is found, or when its text matches
        // none of the four known values.
        resultCode = -1;
        NodeList children = node.getChildNodes();
        for (int k = 0; k < children.getLength(); k++) {
            try {
                // A result element with no child node skips this branch and falls through to the
                // later name checks.
                if (children.item(k).getNodeName().compareTo(stringTable[18]) == 0 && children.item(k).getFirstChild() != null) {
                    // map the textual result onto its numeric code
                    String resultText = children.item(k).getFirstChild().getNodeValue().trim();
                    // Example: trimmed text equal to stringTable[16] gives 77; a later result
                    // element overwrites an earlier one.
                    if (resultText.compareTo(stringTable[17]) == 0)
                        resultCode = 36;
                    else
                    if (resultText.compareTo(stringTable[16]) == 0)
                        resultCode = 77;
                    else
                    if (resultText.compareTo(stringTable[15]) == 0)
                        resultCode = 78;
                    else
                    if (resultText.compareTo(stringTable[13]) == 0)
                        resultCode = 83;
                } else
                if (children.item(k).getNodeName().compareTo(stringTable[20]) == 0) {
                    // Build-flags and attribute children are optional; a licence element with
                    // neither still adds a LicenceData with defaults, and a repeated child
                    // replaces the earlier value.
                    LicenceData licencedata = new LicenceData();
                    NodeList licenceChildren = children.item(k).getChildNodes();
                    for (int j = 0; j < licenceChildren.getLength(); j++) {
                        Node child = licenceChildren.item(j);
                        if (child.getNodeName().compareTo(stringTable[12]) == 0) {
                            NodeList flagNodes = child.getChildNodes();
                            BuildFlags buildflags = parseBuildFlags(flagNodes);
                            licencedata.setBuildFlags(buildflags);
                        } else
                        if (child.getNodeName().compareTo(stringTable[19]) == 0) {
                            NodeList attributeNodes = child.getChildNodes();
                            LicenceAttributes licenceattributes = parseLicenceAttributes(attributeNodes);
                            licencedata.setLicenceAttributes(licenceattributes);
                        }
                    }

                    licences.add(licencedata);
                } else
                if (children.item(k).getNodeType() != 3)
                    throw new InstantiationException(stringTable[14]);
            } catch (Exception exception) {
                // Node type 3 is the DOM text node, so whitespace between elements is ignored,
                // while any other unrecognised child, such as a comment, raises
                // InstantiationException; this catch passes every exception on unchanged.
                throw exception;
            }
        }
    }

    public final int getResultCode()
    {
        return resultCode;
    }

    public final LicenceData[] getLicences()
    {
        // Returns a fresh array on each call, so callers may modify it without affecting the
        // stored list; the LicenceData objects themselves are shared.
        return (LicenceData[])licences.toArray(new LicenceData[0]);
    }

    public final String getLicenceText()
    {
        // Same value as getContent: the text given to the first constructor, or the serialized
        // node from the second.
        return getContent();
    }

    private BuildFlags parseBuildFlags(NodeList nodelist)
    {
        BuildFlags buildflags = new BuildFlags();
        // Each child is handled in its own try, so one malformed flag is logged and skipped while
        // the rest still fill the result.
        for (int i = 0; i < nodelist.getLength(); i++) {
            try {
                Node node = nodelist.item(i);
                // Childless nodes, including empty elements, are skipped without logging.
                if (node.getFirstChild() == null)
                    continue;
                if (node.getNodeName().compareTo(stringTable[27]) == 0)
                    buildflags.setName(node.getFirstChild().getNodeValue().trim());
                else
                if (node.getNodeName().compareTo(stringTable[26]) == 0) {
                    String startText = node.getFirstChild().getNodeValue().trim();
                    // Only the first 14 characters are parsed with the shared pattern; a shorter
                    // value throws StringIndexOutOfBoundsException, which the general handler
                    // logs, and the date stays unset.
                    buildflags.setStartDate(dateFormat.parse(startText.substring(0, 14)));
                } else
                if (node.getNodeName().compareTo(stringTable[22]) == 0) {
                    String endText = node.getFirstChild().getNodeValue().trim();
                    buildflags.setEndDate(dateFormat.parse(endText.substring(0, 14)));
                } else
                if (node.getNodeName().compareTo(stringTable[23]) == 0) {
                    String expiryValue = node.getFirstChild().getNodeValue();
                    // getNodeValue returns null when the first child is an element rather than
                    // text; only this branch checks for that, and elsewhere the resulting
                    // NullPointerException is caught and logged.
                    if (expiryValue != null) {
                        String expiryText = expiryValue.trim();
                        buildflags.setExpiryDate(dateFormat.parse(expiryText.substring(0, 14)));
                    }
                } else
                if (node.getNodeName().compareTo(stringTable[28]) == 0)
                    buildflags.setNumber(Integer.parseInt(node.getFirstChild().getNodeValue().trim()));
                else
                if (node.getNodeName().compareTo(stringTable[21]) == 0)
                    buildflags.setCount(Integer.parseInt(node.getFirstChild().getNodeValue().trim()));
            } catch (ParseException e) {
                // ParseException from the date pattern is logged under its own message;
                // NumberFormatException and other failures reach the next handler.
                logger.error(stringTable[24], e);
            } catch (Exception exception) {
                logger.error(stringTable[25], exception);
            }
        }

        return buildflags;
    }

    private LicenceAttributes parseLicenceAttributes(NodeList nodelist)
    {
        LicenceAttributes licenceattributes = new LicenceAttributes();
        for (int i = 0; i < nodelist.getLength(); i++) {
            try {
                Node node = nodelist.item(i);
                // Whitespace text nodes between attributes have no children, so they take the
                // debug branch instead of the error path.
                if (node.hasChildNodes()) {
                    String tag = node.getNodeName();
                    // The trimmed text of the first child is used for every tag; a null value from
                    // a non-text child throws and is logged by the catch below.
                    String value = node.getFirstChild().getNodeValue().trim();
                    if (tag.compareTo(stringTable[8]) == 0)
                        licenceattributes.setId(Long.parseLong(value));
                    else
                    if (tag.compareTo(stringTable[9]) == 0)
                        licenceattributes.setName(value);
                    else
                    if (tag.compareTo(stringTable[1]) == 0) {
                        // An unrecognised type or state string gives -1 instead of an exception.
                        int type = parseType(value);
                        licenceattributes.setType(type);
                    } else
                    if (tag.compareTo(stringTable[6]) == 0)
                        licenceattributes.setValue(Long.parseLong(value));
                    else
                    if (tag.compareTo(stringTable[11]) == 0)
                        licenceattributes.setLimit(Long.parseLong(value));
                    else
                    if (tag.compareTo(stringTable[5]) == 0)
                        licenceattributes.setUsage(Long.parseLong(value));
                    else
                    if (tag.equals(stringTable[2])) {
                        int state = parseState(value);
                        licenceattributes.setState(state);
                    } else
                    {
                        // Unknown tags are logged with their name and otherwise ignored.
                        logger.error(stringTable[10] + tag + stringTable[4]);
                    }
                } else
                {
                    logger.debug(stringTable[0] + node.getNodeName() + stringTable[3]);
                }
            } catch (Exception exception) {
                // A parse failure leaves only that attribute at its default; later attributes are
                // still read.
                logger.error(stringTable[7], exception);
            }
        }

        return licenceattributes;
    }

    private int parseType(String text)
    {
        int type = -1;
        // Matching ignores case and returns -1 with no log when nothing matches; parseState, by
        // contrast, is case-sensitive and logs the miss.
        if (text.equalsIgnoreCase(stringTable[35]))
            type = 1;
        else
        if (text.equalsIgnoreCase(stringTable[36]))
            type = 2;
        else
        if (text.equalsIgnoreCase(stringTable[37]))
            type = 3;
        return type;
    }

    private int parseState(String text)
    {
        int state = -1;
        // Checks run in a fixed order and the first match wins; the codes 1 to 4 do not follow the
        // order of the table indices.
        if (text.equals(stringTable[30]))
            state = 1;
        else
        if (text.equals(stringTable[32]))
            state = 2;
        else
        if (text.equals(stringTable[31]))
            state = 3;
        else
        if (text.equals(stringTable[29]))
            state = 4;
        else
            logger.error(stringTable[34] + text + stringTable[33]);
        return state;
    }

    // reverses the character-wise XOR applied to the stored string literals
    private static String decode(String s)
    {
        // XOR with the same key restores the input, so this routine both encodes and decodes.
        char chars[] = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Keys cycle by index modulo 5; for example, index 7 gives 7 % 5 = 2 and key 84, and
            // index 4 falls to the default, 108.
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    static 
    {
        constant12 = decode("");
        constant06 = decode("");
        constant27 = decode("");
        constant10 = decode("");
        constant08 = decode("");
        constant16 = decode("");
        constant23 = decode("");
        constant18 = decode("");
        constant01 = decode("");
        constant20 = decode("");
        constant13 = decode("");
        constant09 = decode("");
        constant15 = decode("");
        constant17 = decode("");
        constant02 = decode("");
        constant26 = decode("");
        constant14 = decode("");
        constant24 = decode("");
        constant04 = decode("");
        constant11 = decode("");
        constant03 = decode("");
        constant28 = decode("");
        constant07 = decode("");
        constant21 = decode("");
        constant22 = decode("");
        constant05 = decode("");
        constant19 = decode("");
        constant25 = decode("");

        // The table has 39 entries, indices 0 to 38, which covers the highest index read anywhere
        // in the class.
        String table[] = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
        };
        stringTable = table;
        // dateFormat is built after stringTable is assigned because its pattern is entry 38;
        // putting this line first would read a null table.
        dateFormat = new SimpleDateFormat(stringTable[38]);
    }
}
