package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Backhaul parameter values, either parsed from a BTS response or given directly.
 */
public class BackhaulParams {
    
    private Map<ParamKey,String> params;
    
    private Logger logger;
	private static final String[] strings;

	static {
		String[] decoded = new String[4];
		int index = 0;
		int state = -1;
		String chunk = "";
char[] data;
int length;
trycatch: while (true) {
  int dex = state;
  data = chunk.toCharArray();
  length = data.length;
  int position = 0;
  boolean flag = length > 0;
  while (flag) {
    int x = (position % 5);
    char c = data[position];
    int key;
    switch (x) {
    case 0:  key = 'M'; break;
    case 1:  key = '|'; break;
    case 2:  key = '/'; break;
    case 3:  key = '['; break;
    default: key = 'T'; break;
    }
    data[position] = (char) (c ^ key);
    position += 1;
    flag = length != position;
  }
  chunk = new String(data).intern();
  switch (dex) {
  case -1: decoded[index] = chunk; index = 1; chunk = ""; state = 0; continue trycatch;
  case 0: decoded[index] = chunk; index = 2; chunk = ""; state = 1; continue trycatch;
  case 1: decoded[index] = chunk; index = 3; chunk = ""; state = 2; continue trycatch;
  default: decoded[index] = chunk; strings = decoded; break trycatch;
  }
}
}

	public Map<ParamKey, String> getParams() {
		return params;
	}

    /**
     * Create a BackhaulParams by parsing it from a XML response received from BTS.
     * @param configResponse
     */
    public BackhaulParams(Node configResponse) {    	
        this.logger = Logger.getLogger(getClass());
        params = new HashMap<ParamKey, String>();
        parseChildNodes(configResponse);
    }
    
    /**
     * Construct a BackhaulParams object using the given parameter values.
     * @param values Parameter values
     */
    public BackhaulParams (Map<ParamKey,String> values) {
        params = new HashMap<ParamKey, String>();
        params.putAll(values);
    }
    
    /**
     * This method parses out information from each child node.
     */
    private void parseChildNodes(Node parent) {
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            parseNode(node);
        }
    }

    /**
     * This method parses out information from given node.
     */
    private void parseNode(Node node) {
    	String nodeName = node.getNodeName();
    	
    	for (ParamKey key : ParamKey.values()) {
    		if (nodeName.equals(key.getNodeName()) && (node.getFirstChild() != null)) {
    			String textValue = node.getFirstChild().getTextContent();
    			params.put(key, textValue);
    			return;
    		}
    	}
    	
    	logger.debug(strings[3] + nodeName);
    }  
    
    /**
     * Get IP address of the primary IOMS.
     */
    public String getPrimaryIomsIpAddress() {
    	return getValue(ParamKey.PRIMARY_IOMS_IP_ADDRESS);
    }
    
    /**
     * Get FQDN of the primary IOMS.
     */
    public String getPrimaryIomsFqdn() {
    	return getValue(ParamKey.PRIMARY_IOMS_FQDN);
    }
    
    /**
     * Get IP address of the secondary IOMS.
     */
    public String getSecondaryIomsIpAddress() {
    	return getValue(ParamKey.SECONDARY_IOMS_IP_ADDRESS);
    }
    
    /**
     * Get FQDN address of the secondary IOMS.
     */
    public String getSecondaryIomsFqdn() {
    	return getValue(ParamKey.SECONDARY_IOMS_FQDN);
    }
    
    /**
     * Get IP address of the primary initial SEGW.
     */
    public String getPrimaryInitsegwIpAddress() {
    	return getValue(ParamKey.PRIMARY_INITSEGW_IP_ADDRESS);
    }
    
    /**
     * Get FQDN of the primary initial SEGW.
     */
    public String getPrimaryInitsegwFqdn() {
    	return getValue(ParamKey.PRIMARY_INITSEGW_FQDN);
    }
    
    /**
     * Get IP address of the secondary initial SEGW.
     */
    public String getSecondaryInitsegwIpAddress() {
    	return getValue(ParamKey.SECONDARY_INITSEGW_IP_ADDRESS);
    }

    /**
     * Get FQDN of the secondary initial SEGW.
     */
    public String getSecondaryInitsegwFqdn() {
    	return getValue(ParamKey.SECONDARY_INITSEGW_FQDN);
    }

    /**
     * Get IP address of the primary serving SEGW.
     */
    public String getPrimarySrvsegwIpAddress() {
    	return getValue(ParamKey.PRIMARY_SRVSEGW_IP_ADDRESS);
    }

    /**
     * Get FQDN of the primary serving SEGW.
     */
    public String getPrimarySrvsegwFqdn() {
    	return getValue(ParamKey.PRIMARY_SRVSEGW_FQDN);
    }

    /**
     * Get IP address of the secondary serving SEGW.
     */
    public String getSecondarySrvsegwIpAddress() {
    	return getValue(ParamKey.SECONDARY_SRVSEGW_IP_ADDRESS);
    }
    
    /**
     * Get FQDN of the secondary serving SEGW.
     */
    public String getSecondarySrvsegwFqdn() {
    	return getValue(ParamKey.SECONDARY_SRVSEGW_FQDN);
    }
    
    /**
     * Get IP address of the CMP server.
     */
    public String getCmpServerIpAddress() {
    	return getValue(ParamKey.CMP_SERVER_IP_ADDRESS);
    }
    
    /**
     * Get FQDN of the CMP server.
     */
    public String getCmpServerFqdn() {
    	return getValue(ParamKey.CMP_SERVER_FQDN);
    }    

    /**
     * Get IP port number of the  CMP server.
     */
    public String getCmpServerPort() {
    	return getValue(ParamKey.CMP_SERVER_PORT);
    }

    /**
     * Get the directory path of the  CMP server.
     */
    public String getCmpDirectory() {
    	return getValue(ParamKey.CMP_DIRECTORY);
    }

    /**
     * Get the Certificate Authority subject name.
     */
    public String getCaSubjectName() {
    	return getValue(ParamKey.CA_SUBJECT_NAME);
    }

    /**
     * Get a string representation of all parameters, used as the body of the message sent to the BTS.
     */
    public String toXmlFragment() {
    	StringBuilder sb = new StringBuilder();
    	for (ParamKey key : ParamKey.values()) {
	        sb.append("" + key.getNodeName() + "");
	        sb.append(getValue(key));
	        sb.append(strings[2] + key.getNodeName() + "");
	    }
        return sb.toString();
    }

    /**
     * Get a string representation of all parameters together with their node names.
     */
    public String toXmlElements() {
    	StringBuilder sb = new StringBuilder();
    	for (ParamKey key : ParamKey.values()) {
	        sb.append("" + key.getNodeName() + "");
	        sb.append(getValue(key));
	        sb.append(strings[0] + key.getNodeName() + strings[1]);
	    }
        return sb.toString();
    }
    
    /**
     * Get value of the given parameter or empty string if value is not found.
     * @param key Parameter name
     * @return Value of the parameter
     */
    private String getValue(ParamKey key) {
    	String value = params.get(key);
    	return (value != null) ? value : "";
    }

    @Override
    public boolean equals(Object o) {
        if(o == this) { return true; }
        if(!(o instanceof BackhaulParams)) { return false; }
        
        BackhaulParams other = (BackhaulParams) o;        
        return params.equals(other.params);
    }

    @Override
    public int hashCode() {
        int result = 1;        
        result = 541 * result + ((this.params == null) ? 0 : this.params.hashCode());
        return result;
    }
}
