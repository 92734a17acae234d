package com.nokia.em.bts.coreasset.message;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogConfig;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogEntry;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.XmlTools;

public class TechLogFilesMessage extends BaseMessage {
	public TechLogFilesMessage(int i, List<TechLogConfig> techLogFiles, List<TechLogEntry> values) {
		super(i);
		this.techLogFiles = techLogFiles;
		this.values = values;
	}

	public TechLogFilesMessage(int i, Node node) throws Exception {
		super(i);
		setHeader(XmlTools.parseHeader(node));
		NodeList nodeList = node.getChildNodes();
		for (int j = 0; j < nodeList.getLength(); j++) {
			Node node3 = nodeList.item(j);
			if (STRINGS[23].equals(node3.getNodeName())) {
				try {
					String s = null;
					String s1 = null;
					TechLogConfig.TechLogFileStatus techlogfilestatus = null;
					String s2 = null;
					String s3 = null;
					NodeList nodelist = node3.getChildNodes();
					for (int k = 0; k < nodelist.getLength(); k++) {
						Node node4 = nodelist.item(k);
						if (node4.hasChildNodes()) {
							if (STRINGS[6].equals(node4.getNodeName())) {
								s = node4.getFirstChild().getNodeValue().trim();
							} else if (STRINGS[22].equals(node4.getNodeName())) {
								String s4 = node4.getFirstChild().getNodeValue().trim();
								if (STRINGS[15].equalsIgnoreCase(s4)) {
									techlogfilestatus = TechLogConfig.TechLogFileStatus.ACTIVE;
								} else if (STRINGS[24].equalsIgnoreCase(s4)) {
									techlogfilestatus = TechLogConfig.TechLogFileStatus.INACTIVE;
								} else {
									logger.error((new StringBuilder()).append(STRINGS[20]).append(s4).toString());
								}
							} else if (STRINGS[3].equals(node4.getNodeName())) {
								s1 = node4.getFirstChild().getNodeValue();
							} else if (STRINGS[9].equals(node4.getNodeName())) {
								s2 = node4.getFirstChild().getNodeValue();
							} else if (STRINGS[11].equals(node4.getNodeName())) {
								s3 = node4.getFirstChild().getNodeValue();
							} else {
								logger.error((new StringBuilder()).append(STRINGS[0]).append(node4.getNodeName()).toString());
							}
						}
					}

					if (s != null && techlogfilestatus != null && s1 != null) {
						logger.trace((new StringBuilder()).append(STRINGS[34]).append(s).append(STRINGS[17]).append(techlogfilestatus).append(STRINGS[4]).append(s1).append(STRINGS[33]).append(s2).append(STRINGS[5]).append(s3).toString());
						techLogFiles.add(new TechLogConfig(s, techlogfilestatus, s1, s2, s3));
					} else if (s != null && techlogfilestatus != null) {
						logger.trace((new StringBuilder()).append(STRINGS[35]).append(s).append(STRINGS[38]).append(techlogfilestatus).toString());
						techLogFiles.add(new TechLogConfig(s, techlogfilestatus));
					} else if (s == null && techlogfilestatus != null) {
						logger.trace((new StringBuilder()).append(STRINGS[21]).append(techlogfilestatus).toString());
						techLogFiles.add(new TechLogConfig(STRINGS[7], techlogfilestatus));
					} else {
						logger.error((new StringBuilder()).append(STRINGS[29]).append(s).append(STRINGS[26]).append(techlogfilestatus).toString());
					}
				} catch (Exception exception) {
					logger.error(STRINGS[36], exception);
				}
			} else if (STRINGS[31].equals(node3.getNodeName())) {
				try {
					NodeList nodelist1 = node3.getChildNodes();
					for (int l = 0; l < nodelist1.getLength(); l++) {
						Node node5 = nodelist1.item(l);
						if (STRINGS[19].equals(node5.getNodeName())) {
							String s5 = null;
							double d = 0.0D;
							NodeList nodelist2 = node5.getChildNodes();
							for (int i1 = 0; i1 < nodelist2.getLength(); i1++) {
								Node node6 = nodelist2.item(i1);
								if (node6.hasChildNodes()) {
									if (STRINGS[28].equals(node6.getNodeName())) {
										s5 = node6.getFirstChild().getNodeValue().trim();
									} else if (STRINGS[18].equals(node6.getNodeName())) {
										d = Double.valueOf(node6.getFirstChild().getNodeValue().trim()).doubleValue();
									} else {
										logger.error((new StringBuilder()).append(STRINGS[25]).append(node6.getNodeName()).toString());
									}
								}
							}

							if (s5 != null) {
								logger.trace((new StringBuilder()).append(STRINGS[37]).append(s5).append(STRINGS[2]).append(d).toString());
								values.add(new TechLogEntry(s5, d));
							}
						}
					}

				} catch (Exception exception1) {
					logger.error(STRINGS[30], exception1);
				}
			} else if (STRINGS[1].equals(node3.getNodeName())) {
				try {
					TechLogConfig.TechLogFileStatus techlogfilestatus1 = TechLogConfig.TechLogFileStatus.NOTFOUND;
					String s6 = node3.getFirstChild().getNodeValue().trim();
					if (STRINGS[8].equalsIgnoreCase(s6)) {
						techlogfilestatus1 = TechLogConfig.TechLogFileStatus.ACTIVE;
					} else if (STRINGS[32].equalsIgnoreCase(s6)) {
						techlogfilestatus1 = TechLogConfig.TechLogFileStatus.INACTIVE;
					} else {
						logger.error((new StringBuilder()).append(STRINGS[13]).append(s6).toString());
					}
					if (techlogfilestatus1 != null) {
						logger.trace((new StringBuilder()).append(STRINGS[16]).append(techlogfilestatus1).toString());
						techLogFiles.add(new TechLogConfig(STRINGS[14], techlogfilestatus1));
					} else {
						logger.error(STRINGS[27]);
					}
				} catch (Exception exception2) {
					logger.error(STRINGS[10], exception2);
				}
			}
		}
	}

	public List<TechLogConfig> getTechLogFiles() {
		return techLogFiles;
	}

	public List<TechLogEntry> getValues() {
		return values;
	}

	private List<TechLogConfig> techLogFiles = new ArrayList<>();
	private List<TechLogEntry> values = new ArrayList<>();
	private Logger logger = Logger.getLogger(getClass());
	private static final String UNUSED_STRING_1;
	private static final String UNUSED_STRING_2;
	private static final String UNUSED_STRING_3;
	private static final String UNUSED_STRING_4;
	private static final String UNUSED_STRING_5;
	private static final String UNUSED_STRING_6;
	private static final String UNUSED_STRING_7;
	private static final String UNUSED_STRING_8;
	private static final String UNUSED_STRING_9;
	private static final String UNUSED_STRING_10;
	private static final String UNUSED_STRING_11;
	private static final String UNUSED_STRING_12;
	private static final String[] STRINGS;

	// Each stored string is masked with a repeating five-value XOR key.
	private static String decode(String encoded) {
		char[] data = encoded.toCharArray();
		for (int offset = 0; offset < data.length; offset++) {
			int key;
			switch (offset % 5) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 83;
					break;
			}
			data[offset] = (char) (data[offset] ^ key);
		}
		return (new String(data)).intern();
	}

	static {
		UNUSED_STRING_4 = decode("");
		UNUSED_STRING_2 = decode("");
		UNUSED_STRING_10 = decode("");
		UNUSED_STRING_11 = decode("");
		UNUSED_STRING_3 = decode("");
		UNUSED_STRING_12 = decode("");
		UNUSED_STRING_1 = decode("");
		UNUSED_STRING_8 = decode("");
		UNUSED_STRING_9 = decode("");
		UNUSED_STRING_5 = decode("");
		UNUSED_STRING_7 = decode("");
		UNUSED_STRING_6 = decode("");

		final String strings[] = new String[39];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		strings[10] = decode("");
		strings[11] = decode("");
		strings[12] = decode("");
		strings[13] = decode("");
		strings[14] = decode("");
		strings[15] = decode("");
		strings[16] = decode("");
		strings[17] = decode("");
		strings[18] = decode("");
		strings[19] = decode("");
		strings[20] = decode("");
		strings[21] = decode("");
		strings[22] = decode("");
		strings[23] = decode("");
		strings[24] = decode("");
		strings[25] = decode("");
		strings[26] = decode("");
		strings[27] = decode("");
		strings[28] = decode("");
		strings[29] = decode("");
		strings[30] = decode("");
		strings[31] = decode("");
		strings[32] = decode("");
		strings[33] = decode("");
		strings[34] = decode("");
		strings[35] = decode("");
		strings[36] = decode("");
		strings[37] = decode("");
		strings[38] = decode("");
		STRINGS = strings;
	}
}
