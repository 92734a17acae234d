/*
 * Carries a list of HwItem entries for a scenario, either handed in directly or parsed from an XML
 * document. The parsing constructor collects every element with a given tag across the whole owner
 * document. It reads an integer id and a float value from that element's child elements and
 * appends one HwItem per element in document order. getEntries exposes the resulting list.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwItem;
import com.nokia.em.bts.rp.master.message.BaseMessage;

public class HwItemListMessage extends BaseMessage
{
	/**
	 * Left null by the first two constructors, while the list constructor stores the caller's list
	 * itself, so later changes made through either reference are shared.
	 */
	private List<HwItem> entries;

	private static final String[] labels;
	private static final String elementTag;
	private static final String entryTag;
	private static final String valueTag;

	static {
		elementTag = decode("");
		entryTag = decode("");
		valueTag = decode("");
		String[] tmp = new String[3];
		tmp[0] = decode("");
		tmp[1] = decode("");
		tmp[2] = decode("");
		labels = tmp;
	}

	// XOR-decodes an embedded string with a five-value key
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		int pos = 0;
		if (chars.length > 0) do {
			int key;
			switch (pos % 5) {
				case 0: key = 15; break;
				case 1: key = 104; break;
				case 2: key = 91; break;
				case 3: key = 69; break;
				default: key = 103; break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}

	public HwItemListMessage(int scenarioId) {
		super(scenarioId);
	}

	public HwItemListMessage(int scenarioId, NodeType nodeType) {
		super(scenarioId, nodeType);
	}

	public HwItemListMessage(int scenarioId, List<HwItem> entries) {
		super(scenarioId);
		this.entries = entries;
	}

	public HwItemListMessage(int scenarioId, Node rootNode) throws Exception {
		super(scenarioId);
		Node ele;
		// Because the search starts from the owner document rather than from rootNode, matching
		// elements anywhere in the document are collected, not only those under rootNode.
		NodeList nodes = rootNode.getOwnerDocument().getElementsByTagName(labels[1]);
		entries = new ArrayList<HwItem>();
		int i;

		for(i = 0; i < nodes.getLength(); i++) {
			ele = nodes.item(i);
			NodeList children = ele.getChildNodes();
			String tagName;
			Node child;
			// Both fields default to -1, so an element that lacks either child still yields an
			// HwItem carrying -1 for that field. If the same tag appears twice, the later value
			// wins.
			int id = -1;
			float val = -1;
			int j;
			for (j = 0; j < children.getLength(); j++) {
				child = children.item(j);

				if (child.hasChildNodes()) {
					tagName = child.getNodeName();
					String value = child.getFirstChild().getNodeValue().trim();
					// Tag names match case-insensitively, and Integer.valueOf and Float.valueOf
					// throw NumberFormatException on non-numeric text, which propagates out of the
					// constructor.
					if (labels[0].equalsIgnoreCase(tagName)) {
						id = Integer.valueOf(value);
						if (MessageFlags.trace == 0)
							continue;
					}

					if (labels[2].equalsIgnoreCase(tagName)) {
						val = Float.valueOf(value);
					}
				}
				if (MessageFlags.trace != 0)
					break;
			}
			entries.add(new HwItem(id, val));
			if (MessageFlags.trace != 0)
				break;
		}
	}

	/**
	 * Returns the held list itself rather than a copy, or null when no list was given or parsed.
	 */
	public final List<HwItem> getEntries() {
		return entries;
	}
}
