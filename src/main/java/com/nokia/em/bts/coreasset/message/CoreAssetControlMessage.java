/*
 * Carries control values for a scenario: a load factor, a threshold, flags, start and end times, a
 * period, a timeout and a delay, plus a group with readiness, weight, index and revision. One
 * constructor takes the values directly. The other reads them from a DOM node, where an activity
 * element can stop the parse and two group elements hold nested children, each read through
 * parseField and a chain of name checks. Element names and log text come from the static
 * lookupTable. Numeric fields start at -1 and flags at false, so a value never supplied reads back
 * as that default.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**<pre>
 * CoreAssetControlMessage
 * Message type with nested tags
 * 
 * </pre>
 */

public class CoreAssetControlMessage extends BaseMessage {

	private float loadFactor = -1.0F;
	private float threshold = -1.0F;

	private boolean enabled;
	private boolean active;

	private long startTime = -1;
	private long endTime = -1;
	private long period = -1;
	private long timeout = -1;
	private long delay = -1;

	private float weight = -1.0F;
	private boolean ready;
	private int index = -1;
	private int revision = -1;

	private float scale = -1.0F;

	private boolean visible;

	private long offset = -1;
	private long limit = -1;

	private float rate = -1.0F;

	private long budget = -1;
	private long capacity = -1;

	public CoreAssetControlMessage(
		int scenarioId,
		float loadFactor,
		float threshold,
		boolean enabled,
		boolean active,
		long startTime,
		long endTime,
		long period,
		long timeout,
		long delay) {

		super(scenarioId);
		this.loadFactor = loadFactor;
		this.threshold = threshold;
		this.enabled = enabled;
		this.active = active;
		this.startTime = startTime;
		this.endTime = endTime;
		this.period = period;
		this.timeout = timeout;
		this.delay = delay;

		if(MessageFlags.flag != 0) {
			CoreAssetUtil.toggle = !CoreAssetUtil.toggle;
		}
	}

	public CoreAssetControlMessage(int scenarioId, Node parentNode) throws Exception {
		super(scenarioId);

		// Only the node's direct children are examined here; deeper elements are reached only
		// inside the two group elements.
		NodeList nodeList = parentNode.getChildNodes();

		String label = "";

		Node node;

		for(int i = 0; i < nodeList.getLength(); i++) {
			node = nodeList.item(i);

			try {
				if(node.getNodeName().equals(lookupTable[0]) ||
					node.getNodeName().equals(lookupTable[9])) {
					// Boolean.valueOf gives true only for "true" in any letter case, so other text
					// such as "yes" counts as inactive; an element with no text child throws here,
					// and the outer handler passes that on, so the constructor fails.
					active = Boolean.valueOf(node.getFirstChild().getNodeValue().trim()).booleanValue();
					// an inactive message stops the parsing of the remaining elements
					if(!active) {
						// Values already read from earlier elements stay set.
						break;
					}
				}
				else if(node.getNodeName().equals(lookupTable[3])) {

					// this element includes nested elements
					NodeList childNodeList = node.getChildNodes();

					for(int j = 0; j < childNodeList.getLength(); j++) {
						try {
							Node particleNode = childNodeList.item(j);
							// label is set before parsing, so a failure below logs the name of the
							// child that failed.
							label = particleNode.getNodeName();

							// parseField runs first and may set loadFactor, startTime or endTime;
							// its exceptions reach the handler below, like those of the chain that
							// follows.
							parseField(particleNode, label);

							if(label.equals(lookupTable[6])) {
								enabled = Boolean.valueOf(particleNode.getFirstChild().getNodeValue().trim()).booleanValue();
							} else if(label.equals(lookupTable[7])) {
								// A malformed number throws NumberFormatException; the field keeps
								// its default and the loop moves on to the next child.
								threshold = Float.parseFloat(particleNode.getFirstChild().getNodeValue().trim());
							} else if(label.equals(lookupTable[13])) {
								period = Long.parseLong(particleNode.getFirstChild().getNodeValue().trim());
							} else if(label.equals(lookupTable[16])) {
								timeout = Long.parseLong(particleNode.getFirstChild().getNodeValue().trim());
							} else if(label.equals(lookupTable[15])) {
								delay = Long.parseLong(particleNode.getFirstChild().getNodeValue().trim());
							}
						}
						catch(Exception e) {
							// the element could not be read: log it and go on with the next one
							logger.error(lookupTable[10] +
								label +
								lookupTable[5] +
								e.getMessage() +
								lookupTable[4]);
						}
					} // end of inner for-loop
				}
				else if(node.getNodeName().equals(lookupTable[18])) {
					// this element includes nested elements
					NodeList childNodeList = node.getChildNodes();

					for(int j = 0; j < childNodeList.getLength(); j++) {
						try {
							Node particleNode = childNodeList.item(j);
							label = particleNode.getNodeName();

							// Same pattern as the first group: parseField runs first, so
							// loadFactor and the two times may appear inside either group.
							parseField(particleNode, label);

							if(label.equals(lookupTable[11])) {
								ready = Boolean.valueOf(particleNode.getFirstChild().getNodeValue().trim()).booleanValue();
							} else if(label.equals(lookupTable[8])) {
								weight = Float.parseFloat(particleNode.getFirstChild().getNodeValue().trim());
							} else if(label.equals(lookupTable[2])) {
								// Integer.parseInt rejects values outside the int range, e.g.
								// 3000000000, leaving index at -1.
								index = Integer.parseInt(particleNode.getFirstChild().getNodeValue().trim());
							} else if(label.equals(lookupTable[17])) {
								revision = Integer.parseInt(particleNode.getFirstChild().getNodeValue().trim());
							}
						}
						catch(Exception e) {
							// the element could not be read: log it and go on with the next one
							logger.error(lookupTable[12] +
								label +
								lookupTable[14] +
								e.getMessage() +
								lookupTable[1]);
						}
					}
				}
			}
			catch(Exception e) {
				throw e;
			}
		} // end of outer for-loop

		if(CoreAssetUtil.toggle) {
			MessageFlags.flag++;
		}
	}

	public float getLoadFactor() {
		return loadFactor;
	}

	public float getThreshold() {
		return threshold;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isActive() {
		return active;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getPeriod() {
		return period;
	}

	public long getTimeout() {
		return timeout;
	}

	public long getDelay() {
		return delay;
	}

	public boolean isReady() {
		return ready;
	}

	public float getWeight() {
		return weight;
	}

	public int getIndex() {
		return index;
	}

	public int getRevision() {
		return revision;
	}

	public float getScale() {
		return scale;
	}

	public boolean isVisible() {
		return visible;
	}

	public long getOffset() {
		return offset;
	}

	public long getLimit() {
		return limit;
	}

	public float getRate() {
		return rate;
	}

	public long getBudget() {
		return budget;
	}

	public long getCapacity() {
		return capacity;
	}

	/**
	 * Compares the tag with three table entries in turn and returns after the first match, so each
	 * call sets at most one of loadFactor, startTime and endTime, and a tag that matches none
	 * changes nothing. Parse errors and a missing text child go to the caller's per-child handler.
	 */
	private void parseField(Node node, String tag) {
		if(tag.equals(lookupTable[21])) {
			loadFactor = Float.parseFloat(node.getFirstChild().getNodeValue().trim());
			return;
		}

		if(tag.equals(lookupTable[19])) {
			startTime = Long.parseLong(node.getFirstChild().getNodeValue().trim());
			return;
		}

		if(tag.equals(lookupTable[20])) {
			endTime = Long.parseLong(node.getFirstChild().getNodeValue().trim());
		}
	}

	/**
	 * Instance initializers run right after super(...), before the constructor body, so logger is
	 * ready for the parsing loop even though it is declared last.
	 */
	private Logger logger = Logger.getLogger(getClass());

	/**
	 * Filled once by the static block when the class is initialized, before any constructor runs;
	 * the parser uses all indices 0 to 21.
	 */
	private static final String[] lookupTable;

	static {
		String[] strings = new String[22];
		int idx = 0;
		int cycle = strings.length;
		String word = "";
		// cycle counts down from 22, so the loop makes exactly 22 entries, idx 0 through 21.
		while (--cycle >= 0) {
			char[] chars = word.toCharArray();
			int n = chars.length;
			for (int i = 0; i < n; i++) {
				int key;
				// The key depends only on the character's position modulo 5; position 7, for
				// example, uses case 2.
				switch(i % 5) {
					case 0 : { key = 49; break; }
					case 1 : { key = 127; break; }
					case 2 : { key = 78; break; }
					case 3 : { key = 18; break; }
					default : { key = 27; }
				}
				chars[i] ^= key;
			}
			strings[idx++] = (new String(chars)).intern();
			// idx has already been advanced, so this picks the word for the next entry; the
			// default is reached only after the last one.
			switch(idx) {
				case 1 : { word = ""; break; }
				case 2 : { word = ""; break; }
				case 3 : { word = ""; break; }
				case 4 : { word = ""; break; }
				case 5 : { word = ""; break; }
				case 6 : { word = ""; break; }
				case 7 : { word = ""; break; }
				case 8 : { word = ""; break; }
				case 9 : { word = ""; break; }
				case 10 : { word = ""; break; }
				case 11 : { word = ""; break; }
				case 12 : { word = ""; break; }
				case 13 : { word = ""; break; }
				case 14 : { word = ""; break; }
				case 15 : { word = ""; break; }
				case 16 : { word = ""; break; }
				case 17 : { word = ""; break; }
				case 18 : { word = ""; break; }
				case 19 : { word = ""; break; }
				case 20 : { word = ""; break; }
				case 21 : { word = ""; break; }
				default : { word = ""; }
			}
		}
		lookupTable = strings;
	}
}
