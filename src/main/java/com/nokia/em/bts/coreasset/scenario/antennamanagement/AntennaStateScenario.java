/*
 * Sends one antenna state change to a BTS. The constructor maps an integer state onto one of the
 * class's text values. start checks that value and then launches an AntennaStateStartTask once.
 * sendRequest, run by that task, sends a SetAntennaStateMessage on a new session and waits for one
 * reply. Every path ends in exactly one AntennaCallback call: onStateChanged on success,
 * onStateFailed with a code otherwise.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.CoreAssetEnabledMessage;
import com.nokia.em.bts.coreasset.message.SetAntennaStateMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;

import org.apache.log4j.Logger;

public class AntennaStateScenario implements Scenario {
	
	private int antennaId;

	/**
	 * Default used when the constructor gets a state other than 1 or 0.
	 */
	private String state = strings[2];
	
	private float tilt;

	BtsConnection connection;

	private AntennaCallback callback;

	boolean started=false;
	
	private static final String labelOn = decode("");
	
	private static final String labelOff = decode("");
	

	public AntennaStateScenario(BtsConnection connection, AntennaCallback callback, int antennaId, int state, float tilt){
		log = Logger.getLogger(this.getClass());
		
		this.connection = connection;
		this.callback = callback;
		this.antennaId = antennaId;
		// Only 1 and 0 are mapped; any other value keeps the field's default, which start then
		// checks.
		if(state == 1) {
			this.state = strings[0];
		} else if(state == 0)
			this.state = strings[1];
			
		this.tilt = tilt;		
	}
	
	/**
	 * Same as the five-argument form, then replaces the default NodeType.BTS mode.
	 */
	public AntennaStateScenario(BtsConnection connection, AntennaCallback callback, int antennaId, int state, float tilt, NodeType mode){
	    this(connection, callback, antennaId, state, tilt);
	    this.mode = mode;
	}
	
	private Logger log;
	int sessionId;

	private NodeType mode = NodeType.BTS;

	@Override
	public void start(){
		// Guards against a second start, so one instance sends at most one request.
		if(started)
			throw new IllegalStateException(strings[13]); 

		// Throws before started is set when the state matches neither accepted value, leaving the
		// instance unstarted.
		if(!strings[11].equals(state) && !strings[10].equals(state)){
			log.warn( strings[9] ); 
			throw new IllegalStateException( strings[12] );
		}
		
		started = true;
		
		// Here we should send request BTS for antenna and then wait for reply from BTS
		new AntennaStateStartTask(this).start();
	}

	@Override
	public boolean stop(){
		return true;
	}
	
	protected Object sendRequest(){
		// Offline: nothing is sent and code 85 goes to onStateFailed; this is the only path
		// returning true.
		if(CoreAssetUtil.isOffline()){
			log.debug(strings[6]);
			callback.onStateFailed(85);
			return true;
		}
		
		// The session id ties the message to the reply read on the next steps.
		sessionId = connection.createScenario();
		
		SetAntennaStateMessage message = new SetAntennaStateMessage(sessionId, antennaId, state, tilt, mode);
		connection.sendToBTS(message);

		// Blocks the task's thread for a reply on this session, with a 60000 timeout.
		BtsMessage reply = connection.receiveFromBTS(sessionId, 60000L);
		
		if(reply instanceof ErrorMessage){
			ErrorMessage errorMessage = (ErrorMessage) reply;
			// An ErrorMessage carries both outcomes; on failure its error code is logged and
			// forwarded.
			if(errorMessage.isSuccess()){
				log.debug(strings[8]);
				
				callback.onStateChanged();
				return false;
			}
			
			log.debug(strings[5] + errorMessage.getErrorCode());
			callback.onStateFailed(errorMessage.getErrorCode());
			return false;
		} else if(reply instanceof CoreAssetEnabledMessage){
			log.debug(strings[7]);
			callback.onStateFailed(40);
			return false;
		} else if(reply instanceof ErrorMessage2){
			log.debug(strings[3]); 
			
			callback.onStateFailed(68);
			
			return false;
		}

		// unidentified reply
		log.debug(strings[4]);
		// Any other reply, including null, is reported with code 28.
		callback.onStateFailed(28);
		return false;
	}

    public NodeType getMode() {
        return mode;
    }

    /**
     * Changes the mode used when sendRequest builds the message, if called before that happens.
     */
    public void setMode(NodeType mode) {
        this.mode = mode;
    }

    private static final String strings[];

    static 
    {
        strings = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }

    // each character is xored with a five-value repeating key
    private static String decode(String encoded)
    {
        // Decodes a copy of the characters, choosing the key by index modulo 5; an empty input
        // returns an empty interned string.
        char chars[] = encoded.toCharArray();
        int index = 0;
        if (chars.length > 0) do
        {
            int key;
            switch(index % 5)
            {
            case 0:
                key = 44;
                break;
            case 1:
                key = 23;
                break;
            case 2:
                key = 27;
                break;
            case 3:
                key = 42;
                break;
            default:
                key = 88;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        } while(index < chars.length);
        return new String(chars).intern();
    }

}
