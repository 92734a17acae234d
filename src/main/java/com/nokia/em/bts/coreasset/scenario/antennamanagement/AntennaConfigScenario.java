/*
 * Runs one antenna configuration request against a BTS. A constructor fixes the antenna id and
 * either azimuth and tilt or gain and payload. start launches an AntennaConfigStartTask once, and
 * sendRequest sends a ConfigAntennaMessage on a new session and waits for one reply. The reply's
 * type decides which AntennaCallback method runs, and with which code.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ConfigAntennaMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;

import org.apache.log4j.Logger;

public class AntennaConfigScenario implements Scenario {
	
	private int antennaId;

	private float azimuth;

	private float tilt;
	
	
	/**
	 * Shared base of the public constructors. The field initializers below run before this body,
	 * so gain and payload start null and mode starts as NodeType.BTS whatever overload is used.
	 */
	private AntennaConfigScenario(BtsConnection connection, AntennaCallback callback, int antennaId){
		log = Logger.getLogger(this.getClass());
		this.connection = connection;
		this.callback = callback;
		this.antennaId = antennaId;
	}
	
	public AntennaConfigScenario(BtsConnection connection, AntennaCallback callback, int antennaId, float azimuth, float tilt){
		this(connection, callback, antennaId);
		this.azimuth = azimuth;
		this.tilt = tilt;
	}
	
	public AntennaConfigScenario(BtsConnection connection, AntennaCallback callback, int antennaId, float azimuth, float tilt, NodeType mode){
	    this(connection, callback, antennaId, azimuth, tilt);
	    this.mode = mode;
	}
	
	/**
	 * Gain and payload form: azimuth and tilt stay 0.0, yet all five values still go into the
	 * message.
	 */
	public AntennaConfigScenario(BtsConnection connection, AntennaCallback callback, int antennaId, Float gain, Byte[] payload){
		this(connection, callback, antennaId);
		this.gain = gain;
		this.payload = payload;
	}
	
	public AntennaConfigScenario(BtsConnection connection, AntennaCallback callback, int antennaId, Float gain, Byte[] payload, NodeType mode){
	    this(connection, callback, antennaId, gain, payload);
	    this.mode = mode;
	}
	
	private Byte[] payload = null;
	private Float gain = null;
	BtsConnection connection;
	private AntennaCallback callback;
	boolean started = false;
	private Logger log;
	int sessionId;
	private NodeType mode = NodeType.BTS;

	@Override
    public void start(){
        // A second call throws, so one instance drives at most one request.
        if(started)
			throw new IllegalStateException(strings[5]);
		
		started = true;
		
		// the task sends the request for the antenna to the BTS and waits for its reply
		new AntennaConfigStartTask(this).start();
	}
	
	protected Object sendRequest(){
		// When offline, nothing is sent and no session is opened. Code 85 goes to
		// onRequestRejected, and this is the only path that returns true.
		if(CoreAssetUtil.isOffline()){
			log.debug(strings[3]);
			callback.onRequestRejected(85);
			return true;
		}
				
		// The session id links the outgoing message to the reply read next.
		sessionId = connection.createScenario();

		ConfigAntennaMessage message = new ConfigAntennaMessage(sessionId, antennaId, gain, payload, azimuth, tilt, mode);
		connection.sendToBTS(message);
		
		// Blocks the calling thread until a reply arrives on this session, passing a 60000
		// timeout.
		BtsMessage reply = connection.receiveFromBTS(sessionId,
				60000L);
		
		if(reply instanceof ErrorMessage){
			ErrorMessage errorMessage = (ErrorMessage) reply;
			// An ErrorMessage carries both outcomes: success means configured, otherwise its own
			// error code is forwarded.
			if(errorMessage.isSuccess()){
				log.debug(strings[1]);
				callback.onConfigured();
				return false;
			}
			
			log.debug(strings[2] + errorMessage.getErrorText());
			
			callback.onConfigFailed(errorMessage.getErrorCode());
			return false;
		} else if(reply instanceof ErrorMessage2){
			log.debug(strings[0]); 
			
			callback.onConfigFailed(68);
			
			return false;
		}

		// unidentified reply
		log.debug(strings[4]);
		// Reached for any other reply type, including null, and reported with code 28.
		callback.onConfigFailed(28);
		return false;
	}
	
	@Override
	public boolean stop(){
		// Nothing is held to release, so stopping always reports true.
		return true;
	}

    public NodeType getMode() {
        return mode;
    }

    /**
     * The mode is read only when sendRequest builds the message, so a change after that has no
     * effect on this request.
     */
    public void setMode(NodeType mode) {
        this.mode = mode;
    }

    private static final String strings[];

    static 
    {
        strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
    }

    // each character is xored with a five-value repeating key
    private static String decode(String encoded)
    {
        // Works on a copy of the input's characters; an empty input yields an empty interned
        // string.
        char chars[] = encoded.toCharArray();
        int index = 0;
        if (chars.length > 0) do
        {
            int key;
            switch(index % 5)
            {
            case 0:
                key = 88;
                break;
            case 1:
                key = 74;
                break;
            case 2:
                key = 116;
                break;
            case 3:
                key = 43;
                break;
            default:
                key = 48;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        } while(index < chars.length);
        return new String(chars).intern();
    }

}
