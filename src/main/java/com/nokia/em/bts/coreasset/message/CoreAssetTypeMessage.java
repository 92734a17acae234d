/*
 * Builds a type message holding an integer code, given directly or parsed from the first element
 * with a decoded tag name in the node's owner document. The parsing constructor accepts exactly
 * four trimmed text values, mapped to 36, 37, 62 and 71. It throws InstantiationException for
 * anything else, so an instance built from a node always holds one of those codes.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CoreAssetTypeMessage extends BaseMessage{
	
	private int code;
	 private static final String[] tagNames;
	private static final String labelOne;
	private static final String labelTwo;
	private static final String labelThree;
	private static final String labelFour;
	private static final String labelFive;
	
	// The strings are stored XOR-masked and decoded when the class is loaded.
	static {
		labelFour = decode("");
		labelOne = decode("");
		labelTwo = decode("");
		labelFive = decode("");
		labelThree = decode("");
		final String[] res = new String[6];
		res[0] = decode("");
		res[1] = decode("");
		res[2] = decode("");
		res[3] = decode("");
		res[4] = decode("");
		res[5] = decode("");
	    tagNames = res;
    }

	private static String decode(String key) {
		char[] tmpHolder = key.toCharArray();
		int length = tmpHolder.length;
		int j = 0;
		if (length > 0) do {
			char c;
			switch (j % 5) {
				case 0: {
					c = '#';
					break;
				}
				case 1: {
					c = '\u0018';
					break;
				}
				case 2: {
					c = '|';
					break;
				}
				case 3: {
					c = 'C';
					break;
				}
				default: {
					c = '$';
				}
			}
			tmpHolder[j] = (char)(tmpHolder[j] ^ c);
			j++;
		} while (j < length);
		return new String(tmpHolder).intern();
	}
	
	/**
	 * The code is not checked here, unlike in the Node constructor.
	 */
	public CoreAssetTypeMessage(int id, final int code){
		super(id);
		this.code = code;
	}
	
	public CoreAssetTypeMessage(int id, Node node) throws Exception{super(id);
	
	this.code = -1;		
	NodeList list=node.getOwnerDocument().getElementsByTagName(tagNames[3]);
	// item(0) is null when no element matches, so this covers the empty list before getFirstChild
	// is reached.
	if(list.item(0) == null || !list.item(0).hasChildNodes()) throw new InstantiationException(tagNames[0]);
	// Each branch re-reads and trims the first child's value, which must be non-null, as it is for
	// a text node.
	if(list.item(0).getFirstChild().getNodeValue().trim().compareTo(tagNames[5])==0)
	{
		this.code = 36;
	}else if(list.item(0).getFirstChild().getNodeValue().trim().compareTo(tagNames[1])==0)
	{
		this.code = 37;
	}else if(list.item(0).getFirstChild().getNodeValue().trim().compareTo(tagNames[4])==0)
	{
		this.code = 62;
	}else{
		if(list.item(0).getFirstChild().getNodeValue().trim().compareTo(tagNames[2])==0)
		{
			this.code=71;
		}else{
			throw new InstantiationException(tagNames[0]);
		}				
	}

}

	public final int getCode() {
		return code;
	}

	
}
