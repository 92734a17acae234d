/*
 * Builds one request text for the BTS when the object is constructed, either from a system module
 * unit id with an optional device name or from an address, and sends it when the scenario
 * executes. The request goes out over the BtsConnection under a fresh scenario id, and the code
 * then waits up to 60 seconds for a reply on that id. The reply is turned into exactly one
 * ResultHandler call. The request buffer is written only by the constructors. The source node type
 * defaults to BTS and is read only when execute builds the CoreAssetRequest, so changing it has an
 * effect only before that point.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.CoreAssetRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.poseidon.util.xml.XmlEscaper;
import org.apache.log4j.Logger;

/**
 * Sends an XML request to the BTS and reports the response to a {@link ResultHandler}.
 */
public class HwManagementScenario implements Scenario {


	private Logger logger;
	private BtsConnection connection;
	private ResultHandler resultHandler;
	private int scenarioId;
	/**
	 * Set by start and never cleared in this class, so each instance can be started only once.
	 */
	boolean started;
	private NodeType source = NodeType.BTS;
	/**
	 * Filled only by the constructors; execute sends whatever it holds at that moment.
	 */
	StringBuffer request;
	/**
	 * Nineteen entries, filled once by the static initializer below; each call site uses a fixed
	 * index.
	 */
	private static final String[] STRINGS;

	// Decodes the obfuscated string table.
	static {
		// Each pass of the outer loop XORs the current encoded text character by character,
		// interns the result and stores it at index. The state value then selects the next index:
		// states -1, 0 … 17 fill indexes 0 to 18 in order, and state 17 publishes the array into
		// STRINGS and leaves the loop.
		String[] strings = new String[19];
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
						// The key repeats every five positions; for example, position 7 gives 7 %
						// 5 = 2, so key 73.
						switch (pos % 5) {
							case 0:
								key = 123;
								break;
							case 1:
								key = 68;
								break;
							case 2:
								key = 73;
								break;
							case 3:
								key = 46;
								break;
							default:
								key = 24;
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
					// Each pass changes one character and then returns to the length check, so
					// every character is XORed exactly once.
					mode = 1;
					continue;
				}
				// When pos reaches end, the whole buffer has been transformed and becomes the
				// finished entry.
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
							target = strings;
							index = 4;
							encoded = "";
							state = 3;
							continue decode;
						case 3:
							target[index] = decoded;
							target = strings;
							index = 5;
							encoded = "";
							state = 4;
							continue decode;
						case 4:
							target[index] = decoded;
							target = strings;
							index = 6;
							encoded = "";
							state = 5;
							continue decode;
						case 5:
							target[index] = decoded;
							target = strings;
							index = 7;
							encoded = "";
							state = 6;
							continue decode;
						case 6:
							target[index] = decoded;
							target = strings;
							index = 8;
							encoded = "";
							state = 7;
							continue decode;
						case 7:
							target[index] = decoded;
							target = strings;
							index = 9;
							encoded = "";
							state = 8;
							continue decode;
						case 8:
							target[index] = decoded;
							target = strings;
							index = 10;
							encoded = "";
							state = 9;
							continue decode;
						case 9:
							target[index] = decoded;
							target = strings;
							index = 11;
							encoded = "";
							state = 10;
							continue decode;
						case 10:
							target[index] = decoded;
							target = strings;
							index = 12;
							encoded = "";
							state = 11;
							continue decode;
						case 11:
							target[index] = decoded;
							target = strings;
							index = 13;
							encoded = "";
							state = 12;
							continue decode;
						case 12:
							target[index] = decoded;
							target = strings;
							index = 14;
							encoded = "";
							state = 13;
							continue decode;
						case 13:
							target[index] = decoded;
							target = strings;
							index = 15;
							encoded = "";
							state = 14;
							continue decode;
						case 14:
							target[index] = decoded;
							target = strings;
							index = 16;
							encoded = "";
							state = 15;
							continue decode;
						case 15:
							target[index] = decoded;
							target = strings;
							index = 17;
							encoded = "";
							state = 16;
							continue decode;
						case 16:
							target[index] = decoded;
							target = strings;
							index = 18;
							encoded = "";
							state = 17;
							continue decode;
						case 17:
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
	 * The request is the id placed between two fixed pieces; for example, id 3 puts the digit 3
	 * between STRINGS[17] and STRINGS[16]. The source stays BTS.
	 */
	public HwManagementScenario(BtsConnection connection, ResultHandler resultHandler, int systemModuleUnitId) {
		logger = Logger.getLogger(getClass());
		this.connection = connection;
		this.resultHandler = resultHandler;
		request = new StringBuffer();
		request.append(STRINGS[17]);
		request.append(systemModuleUnitId);
		request.append(STRINGS[16]);
	}

	public HwManagementScenario(BtsConnection connection, ResultHandler resultHandler, int systemModuleUnitId, NodeType source) {
		// Delegating first builds the buffer, and only then is the default source replaced.
		this(connection, resultHandler, systemModuleUnitId);
		this.source = source;
	}
	/**
	 * A non-null device name is appended exactly as given, while the address constructor passes
	 * its input through XmlEscaper. A null name appends two other fixed pieces instead.
	 */
	public HwManagementScenario(BtsConnection connection, ResultHandler resultHandler, int systemModuleUnitId, String deviceName) {
		logger = Logger.getLogger(getClass());
		this.connection = connection;
		this.resultHandler = resultHandler;
		request = new StringBuffer();
		request.append(STRINGS[5]);
		request.append(systemModuleUnitId);
		request.append(STRINGS[4]);
		if (deviceName != null) {
			request.append(STRINGS[1]);
			request.append(deviceName);
			request.append(STRINGS[2]);
		} else {
			request.append(STRINGS[3]);
			request.append(STRINGS[0]);
		}
	}

	public HwManagementScenario(BtsConnection connection, ResultHandler resultHandler, int systemModuleUnitId, String deviceName, NodeType source) {
		this(connection, resultHandler, systemModuleUnitId, deviceName);
		this.source = source;
	}
	
	/**
	 * A non-null address is escaped and wrapped between STRINGS[9] and STRINGS[6]; a null address
	 * yields only fixed text.
	 */
	public HwManagementScenario(BtsConnection connection, ResultHandler resultHandler, String address) {
		logger = Logger.getLogger(getClass());
		this.connection = connection;
		this.resultHandler = resultHandler;
		request = new StringBuffer();
		if (address != null) {
			request.append(STRINGS[9]);
			request.append(XmlEscaper.escape(address));
			request.append(STRINGS[6]);
		} else {
			request.append(STRINGS[8]);
			request.append(STRINGS[7]);
		}
	}

	public HwManagementScenario(BtsConnection connection, ResultHandler resultHandler, String address, NodeType source) {
		this(connection, resultHandler, address);
		this.source = source;
	}
	
	@Override
	public void start() {
		// A second call throws even after an earlier execution has finished, because started is
		// never reset.
		if (started) {
			throw new IllegalStateException(STRINGS[18]);
		}
		started = true;

		new Starter(this).start();
	}

	@Override
	public boolean stop() {
		// Does nothing and always reports true.
		return true;
	}

	protected Object execute() {
		// When offline, code 85 is reported without creating a scenario id or touching the
		// connection.
		if (CoreAssetUtil.isOffline()) {
			logger.debug(STRINGS[15]);
			resultHandler.onResult(85);
			return true;
		}
		// Create a scenario id for the response message.
		scenarioId = connection.createScenario();
		// Send the request.
		CoreAssetRequest req = new CoreAssetRequest(scenarioId, request.toString(), source);
		// The request is sent after the id has been created, so the reply is queued under that id.
		connection.sendToBTS(req);
		// Read the response message with a timeout ...
		BtsMessage msg;
		// Waits at most 60000 ms, which is 60 seconds; a null result is handled below.
		msg = connection.receiveFromBTS(scenarioId, 60000L);

		// .... and delete the queue of this scenario.
		connection.deleteScenario(scenarioId);

		// ErrorMessage is split by isSuccess: success calls onSuccess and failure forwards its own
		// error code. ErrorMessage2 maps to 68, null maps to 87, and any other message type maps
		// to 28.
		if (msg instanceof ErrorMessage) {
			ErrorMessage error = (ErrorMessage) msg;
			if (error.isSuccess()) {
				logger.debug(STRINGS[13]);
				resultHandler.onSuccess();
			} else {
				logger.debug(STRINGS[14]);
				resultHandler.onResult(error.getErrorCode());
			}
		} else if (msg instanceof ErrorMessage2) {
			logger.debug(STRINGS[10]);
			resultHandler.onResult(68);
		} else if (msg == null) {
			logger.error(STRINGS[11]);
			resultHandler.onResult(87);
		} else {
			logger.error(STRINGS[12]);
			resultHandler.onResult(28);
		}
		// Always true; the actual outcome reaches the caller only through resultHandler.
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
		// Only affects a request that execute has not yet built.
		this.source = source;
	}

	
}
