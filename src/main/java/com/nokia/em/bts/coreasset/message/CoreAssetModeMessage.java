/*
 * Builds a mode message carrying an integer status, given directly or read from the first element
 * with a decoded tag name anywhere in the node's document. decode works as in the other message
 * classes, XORing each char with a five-char cycling key.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CoreAssetModeMessage extends BaseMessage {
	
	private int status; 
    private static final String[] tagNames;
	private static final String labelOne;
	private static final String labelTwo;
	private static final String labelThree;
	
	// The strings are stored XOR-masked and decoded when the class is loaded.
	static {
		labelThree = decode("");
		labelTwo = decode("");
		labelOne = decode("");
		final String[] res = new String[3];
		res[0] = decode("");
		res[1] = decode("");
		res[2] = decode("");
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
					c = 'l';
					break;
				}
				case 1: {
					c = '\b';
					break;
				}
				case 2: {
					c = 'X';
					break;
				}
				case 3: {
					c = 'r';
					break;
				}
				default: {
					c = '*';
				}
			}
			tmpHolder[j] = (char)(tmpHolder[j] ^ c);
			j++;
		} while (j < length);
		return new String(tmpHolder).intern();
	}
	
	public CoreAssetModeMessage(int id, int status){
		super(id);
		this.status = status;
	}
	
	public CoreAssetModeMessage(int id, Node node) throws Exception{
		super(id);
		// Searches the whole owner document, not just node's subtree, so node must belong to a
		// document; a Document node itself has a null owner document.
		NodeList list=node.getOwnerDocument().getElementsByTagName(tagNames[1]);
		if(list.getLength()>0 && list.item(0).hasChildNodes()){
			String val = list.item(0).getFirstChild().getNodeValue().trim();
			// Text matching neither tag leaves status at the int default of 0.
			if(val.compareTo(tagNames[0])==0)
				this.status = 36;
			else if(val.compareTo(tagNames[2])==0)
				this.status = 37;				
		}else{
			// Used when no such element exists or the first one has no children.
			this.status = 28;
		}
		
	}

	public int getStatus() {
		return status;
	}
	    

}
