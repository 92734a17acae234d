/*
 * Sends one reset request for the scenario's antenna and turns the BTS reply into a reportReset
 * call on the listener. construct allocates a scenario id, sends the message and waits for the
 * answer under that id. finished then deletes the id, logs any exception from get and clears
 * started so the scenario can run again.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.AntennaResetMessage;
import com.nokia.em.bts.coreasset.message.AntennaStatusMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetEnabledMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class ResetTask extends BackgroundTask {

	final AntennaResetScenario scenario;
	/**
	 * Stays 0 when construct returns early in offline mode.
	 */
	int scenarioId;

	ResetTask(AntennaResetScenario scenario) {
		this.scenario = scenario;
	}

	protected Object construct() {
		// In offline mode nothing is sent and the listener gets no report.
		if(CoreAssetUtil.isOffline()) return true;
		scenarioId = scenario.connection.createScenario();
		AntennaResetMessage m = new AntennaResetMessage(scenarioId, scenario.antennaId, scenario.mode);
		scenario.connection.sendToBTS(m);
		BtsMessage answer = scenario.connection.receiveFromBTS(scenarioId);
		// Only a status reply forwards the BTS state and value. An enabled reply, an error and any
		// other reply pass the fixed codes 40, 31 and 28.
		if(answer instanceof CoreAssetEnabledMessage) {
			scenario.logger.debug(TEXTS[3]);
			scenario.listener.reportReset(40, scenario.antennaId);
		}else if(answer instanceof ErrorMessage) {
			ErrorMessage err = (ErrorMessage)answer;
			scenario.logger.debug(TEXTS[4] + !err.isSuccess() + TEXTS[2] + err.getErrorText());
			scenario.listener.reportReset(31, scenario.antennaId);
		}else if(answer instanceof AntennaStatusMessage) {
			scenario.logger.debug(TEXTS[1]);
			AntennaStatusMessage status = (AntennaStatusMessage)answer;
			scenario.listener.reportReset(status.getState(), status.getValue(), scenario.antennaId);
		} else {
			scenario.logger.debug(TEXTS[5]);
			scenario.listener.reportReset(28, scenario.antennaId);
		}
		return true;
	}

	@Override
	protected void finished() {
		scenario.connection.deleteScenario(scenarioId);
		try {
			get();
		} catch (Exception e) {
			scenario.logger.error(TEXTS[0], e);
		}
		scenario.started = false;
	}


	private static final String[] TEXTS = new String[6];
	// decodes the XOR-encoded log texts
	static {
		String[] encoded = { "", "", "", "", "", "" };
		char[] key = { 90, 42, 4, 14, 51 };
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] ^= key[i % 5];
			}
			TEXTS[n] = new String(chars).intern();
		}
	}

}
