/*
 * Runs as a background task that opens an XML-RPC connection for an RpcAlarmClient and holds that
 * client's lock the whole time. It builds the service URL from the client's host, port and
 * endpoint, creates the XmlRpcClient and checks its error code. On success it marks the client
 * running, replaces any RefreshWorker with a new one over the new connection, and calls
 * onConnected on each listener. On a negative code or any exception, each listener instead gets
 * onConnectError with code -1.
 */
package com.nokia.em.bts.coreasset.ascu;

import org.apache.xmlrpc.XmlRpcClient;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * A connection task that is used to initiate a new Connection into the ASCU Service Process
 * <br>
 * @see BackgroundTask
 *
 */
class ConnectTask extends BackgroundTask {
		
	/**
	 * @param outer main instance
	 */
	ConnectTask(RpcAlarmClient outer) {this.outer=outer;}
		
	/**
	 * @see BackgroundTask#construct()
	 */			
	protected Object construct(){
						
		synchronized(outer){
			
			outer.name=strings[1]+outer.host+""+outer.port+outer.endpoint;
			
			int error=-1;
						
			// When the client is already running, the task returns at once and no listener is told
			// anything.
			if(!outer.running) {
														
				try{
					  			  				  			
		  			// Cleared first so that a throwing constructor leaves client null rather than
		  			// the previous connection.
		  			outer.client=null;
		  			outer.client=new XmlRpcClient(outer.name);
		  			
		  			error=outer.getErrorCode();
		  			
		  			if(error<0){
					      		
		  				for(int i=0;i<outer.listeners.size();i++)
		  					((Listener)outer.listeners.elementAt(i)).onConnectError(-1,strings[0]);
		  			
		  			}else{
						
			  			outer.running=true;	
			  			
			  			// The old worker is interrupted before its reference is overwritten, so it
			  			// is signalled while outer can still reach it.
			  			if(outer.worker!=null)
			  				outer.worker.interrupt();
			  			
			  			outer.worker=new RefreshWorker(outer,outer.client,15000);
			  			outer.worker.start();
			  			
			  			for(int i=0;i<outer.listeners.size();i++)
			  				((Listener)outer.listeners.elementAt(i)).onConnected();
					}					
					
				}catch(Exception e){
					
					outer.log.error(e);
					
					for(int i=0;i<outer.listeners.size();i++)
						((Listener)outer.listeners.elementAt(i)).onConnectError(-1,e.toString());
					
				}
				
			}
		
		}
	
		// Always null: the outcome reaches callers only through the listener callbacks.
		return null;		
	
	}
	
	RpcAlarmClient outer=null;	
	private static final java.lang.String[] strings;
	
	static {
		String[] encoded = {"", ""};
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			// each character is xor-ed with a repeating five-value key
			if (chars.length > 0)
			do {
				int key;
				switch (pos % 5) {
					case 0: key = 101; break;
					case 1: key = 27; break;
					case 2: key = 2; break;
					case 3: key = 69; break;
					default: key = 29; break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			} while (pos < chars.length);
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
	}
