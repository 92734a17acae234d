/*
 * Parses a flag element's direct children into an active flag and a numeric level, extending
 * BaseMessage with the given id. Loading the class decodes the tag strings with decode. The DOM
 * constructor then compares child names and trimmed text against those strings, and the two
 * getters only read the results.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CoreAssetFlagMessage extends BaseMessage{


	private boolean active = true;
	/**
	 * Stays -1 when no matching child has text, or when that text matches none of the five tags.
	 */
	private int level = -1;
    private static final String[] tagNames;
	
	private static final String labelOne;
	private static final String labelTwo;
	private static final String labelThree;
	private static final String labelFour;
	private static final String labelFive;
	private static final String labelSix;
	
	// The strings are stored XOR-masked and decoded when the class is loaded.
	static {
		labelFive = decode("");
		labelSix = decode("");
		labelTwo = decode("");
		labelFour = decode("");
		labelThree = decode("");
		labelOne = decode("");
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
			// The key cycles every five chars, so index 7 uses 7 % 5 = 2 and is XORed with 'J';
			// decoding a decoded string gives back the input.
			switch (j % 5) {
				case 0: {
					c = '\u001e';
					break;
				}
				case 1: {
					c = '>';
					break;
				}
				case 2: {
					c = 'J';
					break;
				}
				case 3: {
					c = 'J';
					break;
				}
				default: {
					c = ']';
				}
			}
			tmpHolder[j] = (char)(tmpHolder[j] ^ c);
			j++;
		} while (j < length);
		return new String(tmpHolder).intern();
	}
	
	public CoreAssetFlagMessage(int id, Node node) throws Exception{
		super(id); 
		NodeList list=node.getChildNodes();
		String val;
		Node thisNode;
		// Only direct children are scanned, and a later matching child overwrites the flag and
		// level set by an earlier one.
		for(int i=0; i<list.getLength();i++){
			thisNode= list.item(i);
			if(thisNode.getNodeName().compareTo(tagNames[2])==0 && thisNode.getFirstChild()!=null){
				// Cleared for any matching child that has content, even when its text matches no
				// tag and the level stays unchanged.
				this.active = false;
				val = thisNode.getFirstChild().getNodeValue().trim();
				if(val.compareTo(tagNames[5])==0)
					this.level=27;
				else if(val.compareTo(tagNames[1])==0)
					this.level=28;
				else if(val.compareTo(tagNames[3])==0)
					this.level=29;
				else if(val.compareTo(tagNames[4])==0)
					this.level=30;
				else if(val.compareTo(tagNames[0])==0)
					this.level=31;					
			}
		}
	}
	public boolean isActive(){ return this.active;}

	
	public int getLevel(){return this.level;}
	
	
	

}
