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

    private static final SimpleDateFormat dateFormat;
    private int resultCode;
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
    private static final String stringTable[];

    public LicenceScenarioMessage(int i, int resultCode, LicenceData[] licences, String licenceText)
    {
        super(i);
        setContent(licenceText);
        this.licences = new ArrayList(Arrays.asList(licences));
        this.resultCode = resultCode;
    }

    public LicenceScenarioMessage(int i, Node node)
        throws Exception
    {
        super(i);
        
        setContent(XmlTools.nodeToString(node));
        
        licences = new ArrayList();
        resultCode = -1;
        NodeList nodelist0 = node.getChildNodes();
        for (int k = 0; k < nodelist0.getLength(); k++) {
            try {
                if (nodelist0.item(k).getNodeName().compareTo(stringTable[18]) == 0 && nodelist0.item(k).getFirstChild() != null) {
                    // map the textual result onto its numeric code
                    String s = nodelist0.item(k).getFirstChild().getNodeValue().trim();
                    if (s.compareTo(stringTable[17]) == 0)
                        resultCode = 36;
                    else
                    if (s.compareTo(stringTable[16]) == 0)
                        resultCode = 77;
                    else
                    if (s.compareTo(stringTable[15]) == 0)
                        resultCode = 78;
                    else
                    if (s.compareTo(stringTable[13]) == 0)
                        resultCode = 83;
                } else
                if (nodelist0.item(k).getNodeName().compareTo(stringTable[20]) == 0) {
                    LicenceData licencedata = new LicenceData();
                    NodeList nodelist1 = nodelist0.item(k).getChildNodes();
                    for (int i1 = 0; i1 < nodelist1.getLength(); i1++) {
                        Node node1 = nodelist1.item(i1);
                        if (node1.getNodeName().compareTo(stringTable[12]) == 0) {
                            NodeList node2 = node1.getChildNodes();
                            BuildFlags buildflags = parseBuildFlags(node2);
                            licencedata.setBuildFlags(buildflags);
                        } else
                        if (node1.getNodeName().compareTo(stringTable[19]) == 0) {
                            NodeList node3 = node1.getChildNodes();
                            LicenceAttributes licenceattributes = parseLicenceAttributes(node3);
                            licencedata.setLicenceAttributes(licenceattributes);
                        }
                    }

                    licences.add(licencedata);
                } else
                if (nodelist0.item(k).getNodeType() != 3)
                    throw new InstantiationException(stringTable[14]);
            } catch (Exception exception) {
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
        return (LicenceData[])(LicenceData[])licences.toArray(new LicenceData[0]);
    }

    public final String getLicenceText()
    {
        return getContent();
    }

    private BuildFlags parseBuildFlags(NodeList nodelist)
    {
        BuildFlags buildflags = new BuildFlags();
        for (int i = 0; i < nodelist.getLength(); i++) {
            try {
                Node node = nodelist.item(i);
                if (node.getFirstChild() == null)
                    continue;
                if (node.getNodeName().compareTo(stringTable[27]) == 0)
                    buildflags.setName(node.getFirstChild().getNodeValue().trim());
                else
                if (node.getNodeName().compareTo(stringTable[26]) == 0) {
                    String s = node.getFirstChild().getNodeValue().trim();
                    buildflags.setStartDate(dateFormat.parse(s.substring(0, 14)));
                } else
                if (node.getNodeName().compareTo(stringTable[22]) == 0) {
                    String s1 = node.getFirstChild().getNodeValue().trim();
                    buildflags.setEndDate(dateFormat.parse(s1.substring(0, 14)));
                } else
                if (node.getNodeName().compareTo(stringTable[23]) == 0) {
                    String s2 = node.getFirstChild().getNodeValue();
                    if (s2 != null) {
                        String s3 = s2.trim();
                        buildflags.setExpiryDate(dateFormat.parse(s3.substring(0, 14)));
                    }
                } else
                if (node.getNodeName().compareTo(stringTable[28]) == 0)
                    buildflags.setNumber((long) Integer.parseInt(node.getFirstChild().getNodeValue().trim()));
                else
                if (node.getNodeName().compareTo(stringTable[21]) == 0)
                    buildflags.setCount(Integer.parseInt(node.getFirstChild().getNodeValue().trim()));
            } catch (ParseException parseexception) {
                logger.error(stringTable[24], parseexception);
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
                if (node.hasChildNodes()) {
                    String s = node.getNodeName();
                    String s1 = node.getFirstChild().getNodeValue().trim();
                    if (s.compareTo(stringTable[8]) == 0)
                        licenceattributes.setId(Long.parseLong(s1));
                    else
                    if (s.compareTo(stringTable[9]) == 0)
                        licenceattributes.setName(s1);
                    else
                    if (s.compareTo(stringTable[1]) == 0) {
                        int j = parseType(s1);
                        licenceattributes.setType(j);
                    } else
                    if (s.compareTo(stringTable[6]) == 0)
                        licenceattributes.setValue(Long.parseLong(s1));
                    else
                    if (s.compareTo(stringTable[11]) == 0)
                        licenceattributes.setLimit(Long.parseLong(s1));
                    else
                    if (s.compareTo(stringTable[5]) == 0)
                        licenceattributes.setUsage(Long.parseLong(s1));
                    else
                    if (s.equals(stringTable[2])) {
                        int k = parseState(s1);
                        licenceattributes.setState(k);
                    } else
                    {
                        logger.error((new StringBuilder()).append(stringTable[10]).append(s).append(stringTable[4]).toString());
                    }
                } else
                {
                    logger.debug((new StringBuilder()).append(stringTable[0]).append(node.getNodeName()).append(stringTable[3]).toString());
                }
            } catch (Exception exception) {
                logger.error(stringTable[7], exception);
            }
        }

        return licenceattributes;
    }

    private int parseType(String s)
    {
        int i = -1;
        if (s.equalsIgnoreCase(stringTable[35]))
            i = 1;
        else
        if (s.equalsIgnoreCase(stringTable[36]))
            i = 2;
        else
        if (s.equalsIgnoreCase(stringTable[37]))
            i = 3;
        return i;
    }

    private int parseState(String s)
    {
        int i = -1;
        if (s.equals(stringTable[30]))
            i = 1;
        else
        if (s.equals(stringTable[32]))
            i = 2;
        else
        if (s.equals(stringTable[31]))
            i = 3;
        else
        if (s.equals(stringTable[29]))
            i = 4;
        else
            logger.error((new StringBuilder()).append(stringTable[34]).append(s).append(stringTable[33]).toString());
        return i;
    }

    // reverses the character-wise XOR applied to the stored string literals
    private static String decode(String s)
    {
        char chars[] = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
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
        dateFormat = new SimpleDateFormat(stringTable[38]);
    }
}
