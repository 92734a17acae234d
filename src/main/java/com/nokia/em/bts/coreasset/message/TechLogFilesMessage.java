/*
 * Builds a message that holds two lists, tech log file configurations and named numeric entries,
 * either from lists passed in or by parsing a DOM node. The parsing constructor reads the header,
 * then walks the node's direct children and chooses one of three blocks by each child's name: a
 * file record, a container of value entries, or a single status element. Each block adds to the
 * lists created by the field initializers and catches its own exceptions, so one malformed child
 * is logged and skipped while later children are still read. Element names and log texts come from
 * the STRINGS table, which the static initializer fills.
 */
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
	/**
	 * Stores the given list references as they are, replacing the empty lists from the field
	 * initializers, so later changes to the caller's lists show through the getters.
	 */
	public TechLogFilesMessage(int scenarioId, List<TechLogConfig> techLogFiles, List<TechLogEntry> values) {
		super(scenarioId);
		this.techLogFiles = techLogFiles;
		this.values = values;
	}

	/**
	 * Failures inside each child's block are caught and logged, so the message may end up with
	 * partial or empty lists instead of the constructor throwing.
	 */
	public TechLogFilesMessage(int scenarioId, Node node) throws Exception {
		super(scenarioId);
		setHeader(XmlTools.parseHeader(node));
		NodeList nodeList = node.getChildNodes();
		for (int j = 0; j < nodeList.getLength(); j++) {
			Node child = nodeList.item(j);
			if (STRINGS[23].equals(child.getNodeName())) {
				try {
					String name = null;
					String first = null;
					TechLogConfig.TechLogFileStatus status = null;
					String second = null;
					String third = null;
					NodeList fields = child.getChildNodes();
					for (int k = 0; k < fields.getLength(); k++) {
						Node field = fields.item(k);
						// Only fields with children are read. This skips empty elements and also
						// the whitespace text nodes between elements, since text nodes have no
						// children.
						if (field.hasChildNodes()) {
							if (STRINGS[6].equals(field.getNodeName())) {
								name = field.getFirstChild().getNodeValue().trim();
							} else if (STRINGS[22].equals(field.getNodeName())) {
								String statusText = field.getFirstChild().getNodeValue().trim();
								// The status text is compared ignoring case. An unrecognized value
								// is logged and leaves status null, so the record falls to the
								// error branch below and is not added.
								if (STRINGS[15].equalsIgnoreCase(statusText)) {
									status = TechLogConfig.TechLogFileStatus.ACTIVE;
								} else if (STRINGS[24].equalsIgnoreCase(statusText)) {
									status = TechLogConfig.TechLogFileStatus.INACTIVE;
								} else {
									logger.error((new StringBuilder()).append(STRINGS[20]).append(statusText).toString());
								}
							} else if (STRINGS[3].equals(field.getNodeName())) {
								// Unlike name and status, the three optional fields keep any
								// surrounding whitespace as read.
								first = field.getFirstChild().getNodeValue();
							} else if (STRINGS[9].equals(field.getNodeName())) {
								second = field.getFirstChild().getNodeValue();
							} else if (STRINGS[11].equals(field.getNodeName())) {
								third = field.getFirstChild().getNodeValue();
							} else {
								// An unknown field name is logged, but the record's other fields
								// are still collected.
								logger.error((new StringBuilder()).append(STRINGS[0]).append(field.getNodeName()).toString());
							}
						}
					}

					// The fields found choose the form. Name, status and first field keep all five
					// values, and second and third may still be null. Name and status alone use
					// the short form, so a record with name, status and second but no first drops
					// second. Status without a name uses the fixed name STRINGS[7] and discards
					// any first field. A missing status always ends in the error log.
					if (name != null && status != null && first != null) {
						logger.trace((new StringBuilder()).append(STRINGS[34]).append(name).append(STRINGS[17]).append(status).append(STRINGS[4]).append(first).append(STRINGS[33]).append(second).append(STRINGS[5]).append(third).toString());
						techLogFiles.add(new TechLogConfig(name, status, first, second, third));
					} else if (name != null && status != null) {
						logger.trace((new StringBuilder()).append(STRINGS[35]).append(name).append(STRINGS[38]).append(status).toString());
						techLogFiles.add(new TechLogConfig(name, status));
					} else if (name == null && status != null) {
						logger.trace((new StringBuilder()).append(STRINGS[21]).append(status).toString());
						techLogFiles.add(new TechLogConfig(STRINGS[7], status));
					} else {
						logger.error((new StringBuilder()).append(STRINGS[29]).append(name).append(STRINGS[26]).append(status).toString());
					}
				} catch (Exception exception) {
					logger.error(STRINGS[36], exception);
				}
			} else if (STRINGS[31].equals(child.getNodeName())) {
				try {
					NodeList entries = child.getChildNodes();
					for (int l = 0; l < entries.getLength(); l++) {
						Node entry = entries.item(l);
						if (STRINGS[19].equals(entry.getNodeName())) {
							String entryName = null;
							// The value defaults to 0.0 when its field is absent, so an entry that
							// has only a name is still added with 0.0.
							double value = 0.0D;
							NodeList entryFields = entry.getChildNodes();
							for (int i1 = 0; i1 < entryFields.getLength(); i1++) {
								Node entryField = entryFields.item(i1);
								if (entryField.hasChildNodes()) {
									if (STRINGS[28].equals(entryField.getNodeName())) {
										entryName = entryField.getFirstChild().getNodeValue().trim();
									} else if (STRINGS[18].equals(entryField.getNodeName())) {
										// Text that Double.valueOf cannot parse throws
										// NumberFormatException. The catch below handles it, which
										// abandons this entry and all remaining entries in the
										// container, while entries already added stay.
										value = Double.valueOf(entryField.getFirstChild().getNodeValue().trim()).doubleValue();
									} else {
										logger.error((new StringBuilder()).append(STRINGS[25]).append(entryField.getNodeName()).toString());
									}
								}
							}

							// Entries without a name are dropped without a log message.
							if (entryName != null) {
								logger.trace((new StringBuilder()).append(STRINGS[37]).append(entryName).append(STRINGS[2]).append(value).toString());
								values.add(new TechLogEntry(entryName, value));
							}
						}
					}

				} catch (Exception exception) {
					logger.error(STRINGS[30], exception);
				}
			} else if (STRINGS[1].equals(child.getNodeName())) {
				try {
					TechLogConfig.TechLogFileStatus status = TechLogConfig.TechLogFileStatus.NOTFOUND;
					// The text is read straight from the first child. An element with no children
					// makes getFirstChild return null, and the resulting exception is caught
					// below.
					String statusText = child.getFirstChild().getNodeValue().trim();
					if (STRINGS[8].equalsIgnoreCase(statusText)) {
						status = TechLogConfig.TechLogFileStatus.ACTIVE;
					} else if (STRINGS[32].equalsIgnoreCase(statusText)) {
						status = TechLogConfig.TechLogFileStatus.INACTIVE;
					} else {
						logger.error((new StringBuilder()).append(STRINGS[13]).append(statusText).toString());
					}
					if (status != null) {
						logger.trace((new StringBuilder()).append(STRINGS[16]).append(status).toString());
						// Recorded under the fixed name STRINGS[14], in the same list as any file
						// records from other children.
						techLogFiles.add(new TechLogConfig(STRINGS[14], status));
					} else {
						logger.error(STRINGS[27]);
					}
				} catch (Exception exception) {
					logger.error(STRINGS[10], exception);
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

	/**
	 * Both lists are created before either constructor body runs, so the parsing constructor can
	 * add to them directly.
	 */
	private List<TechLogConfig> techLogFiles = new ArrayList<>();
	private List<TechLogEntry> values = new ArrayList<>();
	/**
	 * Keyed by the runtime class, so a subclass logs under its own name.
	 */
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
			// For example, the character at offset 7 uses 7 % 5 = 2, which gives key 3, and offset
			// 10 wraps back to key 15.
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
			// XOR is its own inverse, so applying the same key cycle twice returns the input.
			data[offset] = (char) (data[offset] ^ key);
		}
		// Interning makes equal results share one instance.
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

		// The slots are filled in a local array, and STRINGS is assigned only after every slot is
		// set.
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
