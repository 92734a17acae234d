/*
 * Builds a message from a DOM node by scanning its direct children for one named element whose
 * trimmed text selects a numeric type code, which getTypeCode returns. The label strings are
 * produced once by decode in the static initializer and compared with compareTo, so matching is
 * case-sensitive.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

public class ChannelStateMessage extends BaseMessage
{
	/**
	 * Stays -1 unless a matching child's text equals one of three labels, giving 36, 77 or 37;
	 * when several children match, the last one wins.
	 */
	private int typeCode;
	private static final String[] labels;
	private static final String firstTag;
	private static final String secondTag;
	private static final String thirdTag;
	private static final String fourthTag;

	public int getTypeCode()
	{
		return typeCode;
	}

	static {
		secondTag = decode("");
		firstTag = decode("");
		thirdTag = decode("");
		fourthTag = decode("");
		String[] tmp = new String[5];
		tmp[0] = decode("");
		tmp[1] = decode("");
		tmp[2] = decode("");
		tmp[3] = decode("");
		tmp[4] = decode("");
		labels = tmp;
	}

	// XOR-decodes an embedded string with a five-value key
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		int pos = 0;
		// The guard keeps the do-while from indexing an empty array, and the key repeats every
		// five characters, so position 5 uses the same key as position 0.
		if (chars.length > 0) do
		{
			int key;
			switch (pos % 5)
			{
				case 0: key = 118; break;
				case 1: key = 95; break;
				case 2: key = 69; break;
				case 3: key = 34; break;
				default: key = 69; break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}

	public ChannelStateMessage(int scenarioId, Node rootNode) throws Exception
	{
		super(scenarioId);
		typeCode = -1;
		NodeList children = rootNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			// Only children named labels[1] that have a first child are read, and with
			// MessageFlags.trace at zero each such child ends its iteration after the optional
			// typeCode update.
			if (children.item(i).getNodeName().compareTo(labels[1]) == 0 && children.item(i).getFirstChild() != null)
			{
				String state = children.item(i).getFirstChild().getNodeValue().trim();
				if (state.compareTo(labels[3]) == 0)
				{
					typeCode = 36;
					if (MessageFlags.trace == 0)
						continue;
				}
				if (state.compareTo(labels[0]) == 0)
				{
					typeCode = 77;
					if (MessageFlags.trace == 0)
						continue;
				}
				if (state.compareTo(labels[4]) == 0)
					typeCode = 37;
				if (MessageFlags.trace == 0)
					continue;
			}
			// With trace at zero, any other child that is not a DOM text node (type 3) aborts
			// construction, so whitespace text between elements is accepted but a stray element or
			// comment is not.
			if(children.item(i).getNodeType() != 3)
				throw new InstantiationException(labels[2]);

			if (MessageFlags.trace != 0)
				break;
		}
	}
}
