/*
 * Describes a transfer request: a message ID plus an integer code and either an identifying text
 * or a FileTransferInfo. Besides direct construction, the XML constructor sets defaults, then
 * walks the node's child elements, mapping a code element's text to a numeric code, copying a text
 * element, and handing a file-info element's children to parseFileInfo. Tag names come from
 * lookupStrings, which the static block fills before any instance exists; every name match uses
 * compareTo, so matches are exact and case-sensitive.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TransferRequestMessage extends BaseMessage {

    public TransferRequestMessage(int msgID, int code, String id) {
        super(msgID);
        this.code = code;
        this.text = id;
    } 
    
    public TransferRequestMessage(int msgID, int code, FileTransferInfo fileInfo) {
        super(msgID);
        this.code = code;
        this.fileInfo = fileInfo;
    } 
    
    public TransferRequestMessage(int msgID, Node node) throws Exception 
    { 
        super(msgID);
    	
        // These defaults stand when the matching element is absent or has no first child: code -1,
        // text lookupStrings[10], no file info.
        code = -1;
    	text = lookupStrings[10];
    	fileInfo = null;

    	/* Parse XML document; just collect all values into member variables */
    	try {
    		NodeList nodeList = node.getChildNodes();
        	for (int i=0; i<nodeList.getLength(); i++)
        	{
            	/* Parse code */
            	if (nodeList.item(i).getNodeName().compareTo(lookupStrings[8]) == 0 &&
            		nodeList.item(i).getFirstChild() != null)
            	{
            		// Only the four listed texts change the code (to 10, 11, 43 or 54); any other
            		// text leaves the previous value, initially -1. A repeated code element
            		// overwrites an earlier one.
            		String codeText = nodeList.item(i).getFirstChild().getNodeValue().trim();
            		if (codeText.compareTo(lookupStrings[5]) == 0) {
            			code = 10;
            		}
            		else if (codeText.compareTo(lookupStrings[6]) == 0) {
            			code = 11;
            		}
            		else if (codeText.compareTo(lookupStrings[11]) == 0) {
            			code = 43;
            		}
            		else if (codeText.compareTo(lookupStrings[4]) == 0) {
            			code = 54;
            		}
            	}
            	else if (nodeList.item(i).getNodeName().compareTo(lookupStrings[7]) == 0 &&
                    nodeList.item(i).getFirstChild() != null)
            	{
            		text = nodeList.item(i).getFirstChild().getNodeValue().trim();
            	}
            	else if (nodeList.item(i).getNodeName().compareTo(lookupStrings[9]) == 0 &&
                        nodeList.item(i).getFirstChild() != null) 
            	{
            		NodeList nodeList2 = nodeList.item(i).getChildNodes();
            		// parseFileInfo always returns a new object, so fileInfo is non-null whenever
            		// this element has content, even if none of its children match a known tag.
            		fileInfo = parseFileInfo(nodeList2);
            	}
        	}
    	}
    	catch (Exception e) {
    		throw e;
    	}
    }
    
    public final int getCode() {
    	return code;
    }
    
    public final String getText() {
    	return text;
    }

    public final FileTransferInfo getFileInfo() {
    	return fileInfo;
    }
    
    private FileTransferInfo parseFileInfo(NodeList nodeList) {
    	FileTransferInfo info = new FileTransferInfo();
    	// Host starts null, so a request without a host element reports a null host.
    	info.setHost(null);
    	
    	for (int j=0; j<nodeList.getLength(); j++)
    	{
        	Node node = nodeList.item(j);
    		// Children lacking a first child with a value are ignored, as are names matching none
    		// of the four tags; a later duplicate overwrites an earlier one.
    		if (node.getFirstChild() != null && node.getFirstChild().getNodeValue() != null)
    		{
        		if (node.getNodeName().compareTo(lookupStrings[3]) == 0) {
        			info.setHost(node.getFirstChild().getNodeValue().trim());
        		}
        		else if (node.getNodeName().compareTo(lookupStrings[2]) == 0) {
        			info.setUser(node.getFirstChild().getNodeValue().trim());
        		}
        		else if (node.getNodeName().compareTo(lookupStrings[0]) == 0) {
        			info.setPath(node.getFirstChild().getNodeValue().trim());
        		}
        		else if (node.getNodeName().compareTo(lookupStrings[1]) == 0) {
        			info.setPassword(node.getFirstChild().getNodeValue().trim().toCharArray());
        		}
            }
    	}
    	return info;
    }
    
	/* Member variables */
    private int code;
    /**
     * Null when the object is built with the FileTransferInfo constructor.
     */
    private String text;
    /**
     * Null when built with the String constructor, and after XML parsing unless a file-info
     * element with content was found.
     */
    private FileTransferInfo fileInfo;
    
    /* Tags */
    private static final String spareTagFirst;
    private static final String spareTagSecond;
    private static final String spareTagThird;
    private static final String spareTagFourth;
    private static final String spareTagFifth;
    private static final String spareTagSixth;
    private static final String spareTagSeventh;
    private static final String spareTagEighth;
    private static final String spareTagNinth;
    private static final String spareTagTenth;
    private static final String[] lookupStrings;

 	static {
 		spareTagSixth = decode("");
 		spareTagSecond = decode("");
 		spareTagFifth = decode("");
 		spareTagThird = decode("");
 		spareTagFirst = decode("");
 		spareTagSeventh = decode("");
 		spareTagEighth = decode("");
 		spareTagFourth = decode("");
 		spareTagNinth = decode("");
 		spareTagTenth = decode("");
 		// Twelve entries, indexes 0 to 11, each read by position in the constructor or
 		// parseFileInfo, so reordering or resizing changes which tag each check matches.
 		String[] stringArray = new String[12];
 		for (int i = 0; i < stringArray.length; i++) {
 			stringArray[i] = decode("");
 		}
        lookupStrings = stringArray;
    }

 	/* Decodes an obfuscated constant by XOR with a repeating five-value key */
 	private static String decode(String lookupString) {
 		char[] charArray = lookupString.toCharArray();
 		int i = 0;
 		if (charArray.length > 0) do {
 			// Each char is XORed with key[i % 5]; since XOR undoes itself, passing the result
 			// through again restores the input.
 			charArray[i] = (char) (charArray[i] ^ new int[] { 14, 38, 106, 87, 106 }[i % 5]);
 			i++;
 		} while (i < charArray.length);
 		return new String(charArray).intern();
 	}

}
