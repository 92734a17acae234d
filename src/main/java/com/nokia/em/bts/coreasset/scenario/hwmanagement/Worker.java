/*
 * Background task that sends a ScenarioFlagMessage carrying an HwBtsScenario's enable flag and
 * target, then reports the reply to that scenario's listener. It reads and writes the scenario's
 * package-visible fields directly and stores the new scenario id back on the scenario. construct()
 * maps the reply to a listener call: offline gives 85, ErrorMessage gives success or its own code,
 * no reply gives 87, and any other reply gives 28. finished() deletes the stored id and clears the
 * scenario's running flag.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.ScenarioFlagMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class Worker extends BackgroundTask {

	final HwBtsScenario scenario;

	// encoded strings, decoded when the class is loaded
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("")
	};

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 89;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 102;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 111;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	Worker(HwBtsScenario scenario) {
		this.scenario = scenario;
	}
	
	@Override
	protected Object construct() {
		if (CoreAssetUtil.isOffline()) {
			scenario.log.debug(STRINGS[2]);
			scenario.listener.onError(85);
			return null;
		}
		
		// The id is stored on the scenario, not in a local, so that finished() can delete it
		// later.
		scenario.scenarioId = scenario.connection.createScenario();
		ScenarioFlagMessage msg = new ScenarioFlagMessage(scenario.scenarioId, scenario.enable, scenario.target);
		scenario.connection.sendToBTS(msg);

		// This call passes no timeout, unlike the 60000 ms wait in HwScenario; a null result is
		// handled below.
		BtsMessage response = scenario.connection.receiveFromBTS(scenario.scenarioId);
		
		if (response instanceof ErrorMessage) {
			ErrorMessage error = (ErrorMessage) response;
			if (error.isSuccess()) {
				scenario.log.debug(STRINGS[5]);
				scenario.listener.onSuccess();
			}
			else {
				int errorId = error.getErrorCode();
				// Unlike HwScenario, the error code is appended to the log text.
				scenario.log.debug(STRINGS[0]+errorId);
				scenario.listener.onError(errorId);
			}			
			return null;
		}
		
		// no response received from master
		if (response == null) {
			// When the scenario is marked interrupted, a missing reply ends quietly, with no
			// listener call.
			if (scenario.interrupted) {
				scenario.log.debug(STRINGS[3]);
				return null;
			}
			scenario.log.debug(STRINGS[4]);
			scenario.listener.onError(87);
			return null;
		}
		
		// Any reply that is neither an ErrorMessage nor null is reported as 28.
		scenario.log.error(STRINGS[1]);
		scenario.listener.onError(28);
		
		return null;
	}

	@Override
	protected void finished() {
		// In the offline path construct() sets no new id, so this deletes whatever scenarioId the
		// scenario already held.
		scenario.connection.deleteScenario(scenario.scenarioId);
		scenario.running = false;
	}
}
