/*
 * Sends a single HwCommand to the BTS and reports the reply to a ResponseHandler as one onSuccess
 * or onError call. Execution creates a scenario id, sends a CoreAssetCommand, waits up to 60
 * seconds for the reply on that id, dispatches the result and finally deletes the id's queue. The
 * running flag is set by start and cleared on both exit paths of execute. Because of this, start
 * is rejected only while an execution is pending.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.message.CoreAssetCommand;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.coreasset.CoreAssetUtil;
import org.apache.log4j.Logger;

/**
 * <p>
 * Sends a hardware command to the BTS and passes the response to a {@link ResponseHandler}.
 * </p>
 * 
 */
public class HwStateScenario implements Scenario {

	/*
	 * Instance variables
	 */
	private Logger logger;
	private BtsConnection connection;
	private int scenarioId;
	/**
	 * True from start until execute finishes, on both the offline path and the normal path.
	 */
	boolean running;
	private ResponseHandler listener;
	private HwCommand command;
	private NodeType source = NodeType.BTS;
	/**
	 * Four entries, filled once by the static initializer below.
	 */
	private static final String[] STRINGS;

	// Decodes the obfuscated string table.
	static {
		// Same chain as in the request scenario: states -1, 0, 1 and 2 fill indexes 0 to 3, and
		// state 2 publishes STRINGS. Keys cycle by position modulo five; for example, position 6
		// gives 6 % 5 = 1, so key 19.
		String[] strings = new String[4];
		String[] target = strings;
		int index = 0;
		String encoded = "";
		int state = -1;
		decode: while (true) {
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int mode;
			if (length > 0 && length <= 1) {
				mode = 0;
			} else {
				mode = 1;
			}
			while (true) {
				if (mode == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 116;
								break;
							case 1:
								key = 19;
								break;
							case 2:
								key = 19;
								break;
							case 3:
								key = 116;
								break;
							default:
								key = 91;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((end = end) != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					mode = 1;
					continue;
				}
				if ((end = end) <= pos) {
					String decoded = new String(buffer).intern();
					int remaining = end;
					switch (current) {
						case 0:
							target[index] = decoded;
							target = strings;
							index = 2;
							encoded = "";
							state = 1;
							continue decode;
						case 1:
							target[index] = decoded;
							target = strings;
							index = 3;
							encoded = "";
							state = 2;
							continue decode;
						case 2:
							target[index] = decoded;
							STRINGS = strings;
							break decode;
						default:
							target[index] = decoded;
							target = strings;
							index = 1;
							encoded = "";
							state = 0;
							continue decode;
					}
				}
				mode = 0;
			}
		}
	}

	/**
	 * Constructs the scenario with the command to be executed.
	 * 
	 * @param connection
	 *            The connection to the BTS
	 * @param command
	 *            The command to be executed
	 */
	public HwStateScenario(BtsConnection connection, ResponseHandler listener, HwCommand command) {
		logger = Logger.getLogger(getClass());
		this.connection = connection;
		this.listener = listener;
		this.command = command;
	}

	public HwStateScenario(BtsConnection connection, ResponseHandler listener, HwCommand command, NodeType source) {
		// The three-argument constructor runs first, so source is replaced only after the other
		// fields are set.
		this(connection, listener, command);
		this.source = source;
	}

	
	@Override
	public void start() {
		// Throws while a previous start has not yet reached the end of execute.
		if (running) {
			throw new IllegalStateException(STRINGS[0]);
		}
		running = true;

		new Starter(this).start();
	}

	@Override
	public boolean stop() {
		return true;
	}

	protected Object execute() {
		// When offline, error 85 is reported and running is cleared so the scenario can be started
		// again; no scenario id is created.
		if (CoreAssetUtil.isOffline()) {
			logger.debug(STRINGS[1]);
			listener.onError(85);
			running = false;
			return true;
		}
		// Create a scenario id for the response message.
		scenarioId = connection.createScenario();
		// Send the command.
		CoreAssetCommand cmd = new CoreAssetCommand(scenarioId, command, source);
		connection.sendToBTS(cmd);
		// Read the response message with a timeout ...
		BtsMessage msg;
		// Waits at most 60000 ms; a null result is reported below as code 87.
		msg = connection.receiveFromBTS(scenarioId, 60000L);

		// A successful ErrorMessage calls onSuccess and a failed one forwards its error code.
		// ErrorMessage2 maps to 68 and any other type maps to 28. Only the null case and the
		// unknown-type case are logged.
		if (msg instanceof ErrorMessage) {
			ErrorMessage error = (ErrorMessage) msg;
			if (error.isSuccess()) {
				listener.onSuccess();
			} else {
				listener.onError(error.getErrorCode());
			}
		} else if (msg instanceof ErrorMessage2) {
			listener.onError(68);
		} else if (msg == null) {
			logger.error(STRINGS[2]);
			listener.onError(87);
		} else {
			logger.error(STRINGS[3]);
			listener.onError(28);
		}
		
		// Cleared after the listener has been called, whatever the reply was.
		running = false;

		// .... and delete the queue of this scenario.
		connection.deleteScenario(scenarioId);
		// Always true; the outcome is delivered through listener.
		return true;
	}

	/**
	 * @return the source
	 */
	public NodeType getSource() {
		return source;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(NodeType source) {
		// Read when execute builds the CoreAssetCommand, so it must be set before then to take
		// effect.
		this.source = source;
	}
}
