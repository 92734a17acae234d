/*
 * Holds one float under a message ID, given directly or read from an XML DOM node. The XML
 * constructor walks the node's children, skips those with no child nodes, and for each whose name
 * equals lookupStrings[0] ignoring case passes its trimmed first-child text to parseValue, which
 * stores the float or logs and rethrows. With no match the value stays 0f; with several, the last
 * one wins.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FloatValueMessage extends BaseMessage {

    public FloatValueMessage(int msgID, float value)
    {
	super(msgID);
	this.value = value;
    }

    public FloatValueMessage(int msgID, Node childNode)
	  throws Exception
    {
	super(msgID);
      
    	NodeList nodes = childNode.getChildNodes();
    	for (int i = 0; i < nodes.getLength(); ++i) 
    	{
    	    Node node = nodes.item(i);
    	    try 
    	    {
    		if (!node.hasChildNodes())
    		    continue;
    		
    		if (node.getNodeName().equalsIgnoreCase(lookupStrings[0]))
    		{
    		    String numValue = node.getFirstChild().getNodeValue().trim();
    		    
    		    parseValue(numValue);
    		}
    	    } 		
	    catch (Exception e) 
	    {
			throw e;
	    }
    
	}
    }
  
	
    public final float getValue() {
    	return value;
    }
    
    /**
     * The 0f initializer runs right after super() and before either constructor body, so it never
     * overrides the value the float constructor assigns.
     */
    private float value = 0f;
    
    private void parseValue(String numValue)
    {
    	try {
	        value = Float.parseFloat(numValue);
	    }
	    catch (Exception e) {
	    	Logger logger = Logger.getLogger(getClass());
	    	logger.error(lookupStrings[1] + numValue, e);
	    	throw e;
	    }
    }
    
    private static final String spareTag;
    private static final String[] lookupStrings;
	static {
		spareTag = decode("");
		String[] stringArray = new String[2];
		stringArray[0] = decode("");
		stringArray[1] = decode("");
        lookupStrings = stringArray;
    }

	/* Decodes an obfuscated constant by XOR with a repeating five-value key */
	private static String decode(String lookupString) {
		char[] charArray = lookupString.toCharArray();
		int i = 0;
		if (charArray.length > 0) do {
			// Each char is XORed with key[i % 5], so index 5 reuses key[0]; for example 'A' (65)
			// at index 0 becomes 65 ^ 77 = 12.
			charArray[i] = (char) (charArray[i] ^ new int[] { 77, 2, 107, 36, 125 }[i % 5]);
			i++;
		} while (i < charArray.length);
		return new String(charArray).intern();
	}
	
}
