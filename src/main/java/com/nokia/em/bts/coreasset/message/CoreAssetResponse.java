/*
 * Builds a response message holding one text value, three floats and eight longs, either straight
 * from constructor arguments or by reading an XML DOM node. The DOM constructor scans the node's
 * direct children for two section elements, matched by name against the static tagNames table, and
 * maps each section's child elements onto fields by parsing their trimmed text. A child that fails
 * to parse is logged and skipped, so its field keeps its default. The static initializer fills
 * tagNames through decode when the class is initialized, which is before any constructor can run;
 * the getters only return the stored fields.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CoreAssetResponse extends BaseMessage {

	/**
	 * Passes transactionId to BaseMessage and copies each remaining argument into the field of the
	 * same name, with no checks.
	 */
	public CoreAssetResponse(int transactionId, String text, float firstFloat, long firstLong, long secondLong,
			long thirdLong, long fourthLong, float secondFloat, float thirdFloat, long fifthLong, long sixthLong,
			long seventhLong, long eighthLong) {
		super(transactionId);
		this.text = text;
		this.firstFloat = firstFloat;
		this.firstLong = firstLong;
		this.secondLong = secondLong;
		this.thirdLong = thirdLong;
		this.fourthLong = fourthLong;
		this.secondFloat = secondFloat;
		this.thirdFloat = thirdFloat;
		this.fifthLong = fifthLong;
		this.sixthLong = sixthLong;
		this.seventhLong = seventhLong;
		this.eighthLong = eighthLong;
	}

	/**
	 * Only direct children of node and of the two sections are examined; other children are
	 * ignored, and a field whose element never appears keeps -1, or null for text.
	 */
	public CoreAssetResponse(int transactionId, Node node) throws Exception {
	    	super(transactionId);
	    	
	    	NodeList children = node.getChildNodes();
	    	// Declared outside the loops so the catch blocks can log the name of the element being
	    	// parsed when it failed.
	    	String tagName = "";
	    	for (int i = 0; i < children.getLength(); i++) {
	    		Node currentNode = children.item(i);
	    		
	    		if (currentNode.getNodeName().equals(tagNames[17])) {
		    		NodeList configNodes = currentNode.getChildNodes();
			    	for (int j = 0; j < configNodes.getLength(); j++) {
		
			    		// Each child has its own try, so one bad value does not stop the rest: a
			    		// null first child gives a NullPointerException and text such as "abc" for
			    		// a long gives a NumberFormatException, and either way the field stays -1.
			    		try {
				    		Node currentConfigNode = configNodes.item(j);
				    		tagName = currentConfigNode.getNodeName();
				    		
				    		if (tagName.equals(tagNames[10])){
			    				// The value is the first child's text with surrounding whitespace
			    				// trimmed, so " 2.5 " parses to 2.5f.
			    				firstFloat = Float.parseFloat(currentConfigNode.getFirstChild().getNodeValue().trim());
				    			continue;
				    		}
				    		
				    		if (tagName.equals(tagNames[14])){
				    			// text is also set in the second section, so whichever section
				    			// comes later among node's children decides the final value.
				    			text = currentConfigNode.getFirstChild().getNodeValue().trim();
				    			continue;
				    		}
				    		
				    		if (tagName.equals(tagNames[2])){
			    				thirdLong = Long.parseLong(currentConfigNode.getFirstChild().getNodeValue().trim());
				    			continue;
				    		}
				    		
				    		if (tagName.equals(tagNames[19])){
				    			fourthLong = Long.parseLong(currentConfigNode.getFirstChild().getNodeValue().trim());
				    			continue;
				    		}
				    				    		
				    		if (tagName.equals(tagNames[20])){
				    			firstLong = Long.parseLong(currentConfigNode.getFirstChild().getNodeValue().trim());
				    			continue;
				    		}
				    		
				    		if (tagName.equals(tagNames[6])){
				    			secondLong = Long.parseLong(currentConfigNode.getFirstChild().getNodeValue().trim());
				    			continue;
				    		}
				    		
			    		} catch (Exception ex) {
			    			logger.error(tagNames[4] + tagName + tagNames[0] + ex.getMessage() + tagNames[3]);
			    		}
		    		}
		    	} else if (currentNode.getNodeName().equals(tagNames[1])) {
		    		NodeList configNodes = currentNode.getChildNodes();
		    		for (int p = 0; p < configNodes.getLength(); p++) {
		    			try {
			    		Node currentConfigNode = configNodes.item(p);
			    		tagName = currentConfigNode.getNodeName();
			    		
			    			// no continue here: the following checks still run
			    			if (tagName.equals(tagNames[8])){
			    				secondFloat = Float.parseFloat(currentConfigNode.getFirstChild().getNodeValue().trim());
				    		}
			    			
				    		if (tagName.equals(tagNames[7])){
			    				thirdFloat = Float.parseFloat(currentConfigNode.getFirstChild().getNodeValue().trim());
				    			continue;
				    		}
				    		
				    		if (tagName.equals(tagNames[5])){
				    			text = currentConfigNode.getFirstChild().getNodeValue().trim();
				    			continue;
				    		}
				    		
				    		if (tagName.equals(tagNames[13])){
				    			fifthLong = Long.parseLong(currentConfigNode.getFirstChild().getNodeValue().trim());
				    			continue;
				    		}
				    		
				    		if (tagName.equals(tagNames[15])){
				    			sixthLong = Long.parseLong(currentConfigNode.getFirstChild().getNodeValue().trim());
				    			continue;
				    		}
				    		if (tagName.equals(tagNames[11])){
				    			seventhLong = Long.parseLong(currentConfigNode.getFirstChild().getNodeValue().trim());
				    			continue;
				    		}
				    		
				    		if (tagName.equals(tagNames[9])){
				    			eighthLong = Long.parseLong(currentConfigNode.getFirstChild().getNodeValue().trim());
				    			continue;
				    		}
			    		} catch (Exception ex) {
			    			logger.error(tagNames[16] + tagName + tagNames[12] + ex.getMessage() + tagNames[18]);
			    		}
		    		}
			    } 
	    	}
	}
	    /**
	     * Field initializers run after super() but before the constructor body, so these -1
	     * defaults are already in place when parsing starts and remain for anything not found or
	     * not parsed.
	     */
	    private float firstFloat = -1.0f;
	    private long firstLong = -1;
	    private long secondLong = -1;
	    private long thirdLong = -1;
	    private long fourthLong = -1;
	    private java.lang.String text;
	    private float secondFloat = -1.0f;
	    private float thirdFloat = -1.0f;
	    private long fifthLong = -1;
	    private long sixthLong = -1;
	    private long seventhLong = -1;
	    private long eighthLong = -1;
	    /**
	     * Initialized at the same point as the defaults, so it is ready before the parsing loops
	     * can reach their catch blocks.
	     */
	    private Logger logger = Logger.getLogger(getClass()); 
	    
		public float getFirstFloat() {
			return firstFloat;
		}
	
		public long getFirstLong() {
			return firstLong;
		}
	
		public long getSecondLong() {
			return secondLong;
		}
	
		public long getThirdLong() {
			return thirdLong;
		}
	
		public long getFourthLong() {
			return fourthLong;
		}
	
		public java.lang.String getText() {
			return text;
		}
	
		public float getSecondFloat() {
			return secondFloat;
		}
	
		public float getThirdFloat() {
			return thirdFloat;
		}
	
		public long getFifthLong() {
			return fifthLong;
		}
	
		public long getSixthLong() {
			return sixthLong;
		}
	
		public long getSeventhLong() {
			return seventhLong;
		}
	
		public long getEighthLong() {
			return eighthLong;
		}

		private static final String tagZ;

		private static final String tagA;

		private static final String tagB;

		private static final String tagC;

		private static final String tagD;

		private static final String tagE;

		private static final String tagF;

		private static final String tagG;

		private static final String tagH;

		private static final String tagI;

		private static final String tagJ;

		private static final String tagK;

		private static final String tagL;

		private static final String tagM;

		/**
		 * Lookup table indexed 0 to 20 by the DOM constructor for section names, element names and
		 * pieces of the error messages.
		 */
		private static final String[] tagNames;

		static {
			// Sized 21 so index 20, the highest one the constructor reads, is in range.
			String[] start = new String[21];

			tagI = decode("");
			tagJ = decode("");
			tagD = decode("");
			tagB = decode("");
			tagE = decode("");
			tagK = decode("");
			tagL = decode("");
			tagH = decode("");
			tagA = decode("");
			tagM = decode("");
			tagG = decode("");
			tagC = decode("");
			tagF = decode("");
			tagZ = decode("");

			start[0] = decode("");
			start[1] = decode("");
			start[2] = decode("");
			start[3] = decode("");
			start[4] = decode("");
			start[5] = decode("");
			start[6] = decode("");
			start[7] = decode("");
			start[8] = decode("");
			start[9] = decode("");
			start[10] = decode("");
			start[11] = decode("");
			start[12] = decode("");
			start[13] = decode("");
			start[14] = decode("");
			start[15] = decode("");
			start[16] = decode("");
			start[17] = decode("");
			start[18] = decode("");
			start[19] = decode("");
			start[20] = decode("");
			tagNames = start;
		}

		// XORs each character with a key cycling over five values
		private static String decode(String encoded) {
			// Works on a copy of the characters, so the argument string is left unchanged.
			char[] codePoints = encoded.toCharArray();
			int index = 0;
			// The guard is needed because a do-while body always runs once, and an empty input
			// would otherwise index position 0 and throw; empty input returns an empty string.
			if (codePoints.length > 0) do {
				int key;
				switch (index % 5) {
					case 0:
						key = 119;
						break;
					case 1:
						key = 32;
						break;
					case 2:
						key = 124;
						break;
					case 3:
						key = 112;
						break;
					default:
						key = 7;
						break;
				}
				// The key depends on index % 5, so index 7 uses the key for case 2, which is 124;
				// since XOR undoes itself, running a result through decode again gives back the
				// input.
				codePoints[index] = (char) (codePoints[index] ^ key);
				index++;
			} while (index < codePoints.length);
			// Interning makes equal results share one instance.
			return new String(codePoints).intern();
		}
}
