/*
 * Runs one hardware operation against a BTS on a background thread and reports the outcome to an
 * HwOperation handler. start() refuses a second call and launches HwScenarioWorker, whose
 * construct() delegates to execute(). execute() opens a scenario id on the connection, sends a
 * ScenarioMessage with the operation type and target node, and waits up to 60000 ms for a reply.
 * It then deletes the id and maps the reply to onSuccess or to onError with a code. The target
 * defaults to BTS and can be changed by the four-argument constructor or by setTarget.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

public class HwScenario implements Scenario {

	private Logger log = Logger.getLogger(getClass());

	private BtsConnection connection;
	private HwOperation handler;
	private HwOperation.Type operationType;
	boolean started;
	private int scenarioId;
	
	private NodeType target= NodeType.BTS;

	// encoded strings, decoded when the class is loaded
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("")
	};

	/**
	 * Each character is XORed with one of five keys picked by its index mod 5, and the result is
	 * interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 124;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 82;
				break;
			default:
				key = 78;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public HwScenario(BtsConnection connection, HwOperation handler, HwOperation.Type operationType) {
		this.connection = connection;
		this.handler = handler;
		this.operationType = operationType;
	}
	
	public HwScenario(BtsConnection connection, HwOperation handler, HwOperation.Type operationType, NodeType target) {
		this(connection,handler,operationType);
		this.target = target;
	}
	
	
	@Override
	public boolean stop() {
		return true;
	}

	@Override
	public void start() {
		// started is never reset, so an instance can run only once; stop() here does not cancel a
		// running worker.
		if (started)
			throw new IllegalStateException(STRINGS[6]);

		started = true;
		new HwScenarioWorker().start();
	}

	protected class HwScenarioWorker extends BackgroundTask {

		@Override
		protected Object construct() {
			return HwScenario.this.execute();
		}
	}

	protected Object execute() {
		// The offline check comes before createScenario, so the offline path reports code 85
		// without creating any id that would need deleting.
		if (CoreAssetUtil.isOffline()) {
			log.debug(STRINGS[4]);
			handler.onError(85);
			return true;
		}

		
		scenarioId = connection.createScenario();
		ScenarioMessage msg = new ScenarioMessage(scenarioId, operationType, target);
		connection.sendToBTS(msg);

		// wait for response
		BtsMessage response = connection.receiveFromBTS(scenarioId,60000);
		// The id is deleted right after the wait and before the reply is inspected, whether or not
		// a reply arrived.
		connection.deleteScenario(scenarioId);
		
		// ErrorMessage carries both outcomes: isSuccess selects onSuccess, and otherwise the
		// message's own error code goes to the handler.
		if (response instanceof ErrorMessage) {
			ErrorMessage error = (ErrorMessage) response;
			if (error.isSuccess()) {
				log.debug(STRINGS[3]);
				handler.onSuccess();
			}
			else {
				int errorId = error.getErrorCode();
				log.debug(STRINGS[2]);
				handler.onError(errorId);
			}
			return true;
		}
		
		// Any ErrorMessage2 is reported with the fixed code 68, whatever its content.
		if (response instanceof ErrorMessage2) {
			log.debug(STRINGS[1]);
			handler.onError(68);
			return true;
		}
		
		// A null reply from the timed wait is reported as 87; a reply of any other type is
		// reported as 28.
		if (response == null) {
			log.error(STRINGS[0]);
			handler.onError(87);
		} else {
			log.error(STRINGS[5]);
			handler.onError(28);
		}

		return true;
	}

	public NodeType getTarget() {
		return target;
	}

	public void setTarget(NodeType target) {
		this.target = target;
	}
	
}
