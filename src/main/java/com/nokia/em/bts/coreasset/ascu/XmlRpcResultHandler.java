package com.nokia.em.bts.coreasset.ascu;

import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.AsyncCallback;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;

/**
 * A result handler used by the XmlRpc Asynchronous communication protocol
 * <br>
 * 
 */
public class XmlRpcResultHandler implements AsyncCallback {
	
	public XmlRpcResultHandler(String serverId, List listeners, XmlRpcHandler handler) {
				
		this.serverId=serverId;
		this.listeners=listeners;
		this.handler=handler;
		
	}
		
	// Asynchonous RPC call complete.
	public void handleResult(Object result, URL url, String method) {
				
		//any other result is reported to the listeners as a failure
		if(((String)result).equalsIgnoreCase(strings[1])) {
		
			//go get the status for this bts
			Vector params = new Vector();
			params.addElement(serverId);
			
			String status = strings[3];
						
			//wait for a while period of time
			try {
					
				Thread.sleep(retryDelayMs);
				
			} catch(Exception e) {
				
				log.error(e);
									
			}
			
			//poll the server until the returned status matches the expected one
			while(!status.equalsIgnoreCase(strings[2])) {
				
				try {
									
					Object refreshResult = this.handler.execute(strings[13], params);
					log.debug(strings[11] + refreshResult.toString());
						
					Vector vectorResult = (Vector) refreshResult;
											
					java.util.Hashtable hash = findTable(vectorResult);
											
					java.util.Vector row = (Vector) hash.get(strings[6]);
					status = (String) row.elementAt(0);
					
					if(!status.equalsIgnoreCase(strings[8]) &&
							!status.equalsIgnoreCase(strings[12]) &&
							!status.equalsIgnoreCase(strings[7]) &&
							!status.equalsIgnoreCase(strings[14])) {
						
						//report the status and stop polling
						notifyStatus(status);
						return;
						
					} else if(status.equalsIgnoreCase(strings[10])) {
						
						notifyReady();
						return;
																								
					}
											
				} catch(XmlRpcException e) {
																	
					log.error(strings[5] + Integer.toString(e.code) + strings[4], e);
					
					//report the failure and stop polling
					notifyFailure(e);
					return;
																		
				} catch (RuntimeException e) {
					
					//a reply of another shape is reported and ends the polling
					log.error(e);
					handleError(e, url, method);
					return;
					
				} catch (Exception e) {
					
					log.error(e);
										
				}
				
				try {
					
					Thread.sleep(retryDelayMs);
						
				} catch(Exception e) {
					
					log.error(strings[9], e);
									
				}
							
			}

		} else {
			
			for(int i=0; i<listeners.size(); i++) {
				
				Listener l = (Listener) listeners.get(i);
				l.onFailure(-1, (String)result);
				
			}
			
		}
		
	}
	
	public void handleError(Exception exception, URL url, String method) {

		for(int i=0; i<listeners.size(); i++) {
						
			Listener l = (Listener) listeners.get(i);
			l.onStatus(serverId, strings[15], exception.toString());
						
		}
						
	}
	
	// returns the table containing the server id, or the last table when none does
	private java.util.Hashtable findTable(Object result) {
		
		java.util.Hashtable toFind = null;
		
		Vector vectorResult = (Vector) result;
							
		for(int i=0; i<vectorResult.size(); i++) {
							
			Hashtable hash = (Hashtable) vectorResult.elementAt(i);
			toFind = hash;
							
			if(hash.containsValue(serverId)) {
								
				break;
								
			}
						
		}
		
		return toFind;
		
	}
	
	private void notifyStatus(String status) {
		
		
		for(int i=0; i<listeners.size(); i++) {
							
			Listener l = (Listener) listeners.get(i);
			l.onStatus(serverId, status, strings[0]);
							
		}
		
	}
	
	private void notifyReady() {
		
		for(int i=0; i<listeners.size(); i++) {
			
			Listener l = (Listener) listeners.get(i);
			l.onReady(serverId);
																		
		}
		
	}
	
	private void notifyFailure(XmlRpcException e) {
		
		for(int i=0; i<listeners.size(); i++) {
		
			Listener l = (Listener) listeners.get(i);
			l.onFailure(e.code, e.toString());
								
		}
				
	}
	
	private String serverId = "";
	private List listeners = new java.util.Vector();
	private XmlRpcHandler handler = null;
	private static final int retryDelayMs = 2000;	
	private Logger log=Logger.getLogger(getClass());
	
	private static final java.lang.String[] strings;

	static {
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			// each character is xor-ed with a repeating five-value key
			if (chars.length > 0)
			do {
				int key;
				switch (pos % 5) {
					case 0: key = 36; break;
					case 1: key = 54; break;
					case 2: key = 98; break;
					case 3: key = 90; break;
					default: key = 72; break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			} while (pos < chars.length);
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
	
}
