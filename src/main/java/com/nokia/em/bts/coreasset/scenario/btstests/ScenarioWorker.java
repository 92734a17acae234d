/*
 * Runs one archive fetch for a BtsArchiveFetchScenario as a background task and reports progress
 * through the scenario's callback and log. construct creates a scenario id on the connection,
 * sends an AbortMessage built from the scenario's file name, index and target, then blocks for the
 * reply. Reply mode 34 leads to a file transfer whose file goes to the callback, and other modes
 * become status codes. finished deletes the id held in the scenario and clears its started field,
 * so the two methods share state only through the scenario object.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.AbortMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetConfigMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FileListRequest;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.io.File;

class ScenarioWorker extends BackgroundTask {
	final BtsArchiveFetchScenario scenario;
	private static final String[] STRINGS;

	// Strings are stored XOR-masked and unmasked when the class is loaded.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 72;
					break;
				case 1:
					mask = 18;
					break;
				case 2:
					mask = 24;
					break;
				case 3:
					mask = 23;
					break;
				default:
					mask = 5;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			STRINGS[n] = new String(chars).intern();
		}
	}

	ScenarioWorker(BtsArchiveFetchScenario scenario) {
		this.scenario = scenario;
	}
	@Override
	protected Object construct() {
		// The flag is read once, so every later check sees the same value; when it is true,
		// nothing is sent and control reaches the final error path.
		boolean flag = BtsTestScenario.flag;
		// When offline, the connection is never touched: status 85 is set and the task reports
		// success.
		if (CoreAssetUtil.isOffline()) {
			scenario.log.debug(STRINGS[4]);
			scenario.callback.setStatus(85);
			return true;
		}
		if (scenario.connection != null) {
			// The id is stored on the scenario so that receiveFromBTS here and deleteScenario in
			// finished use the same value.
			scenario.scenarioId = scenario.connection.createScenario();
			if (!flag) {
				AbortMessage abortMessage = new AbortMessage(
					scenario.scenarioId, scenario.fileName, scenario.index,
					scenario.target);
				scenario.connection.sendToBTS(abortMessage);
				scenario.callback.notifyStarted();
				BtsMessage response = scenario.connection
					.receiveFromBTS(scenario.scenarioId);
				if (response instanceof CoreAssetConfigMessage) {
					CoreAssetConfigMessage cfgMessage = (CoreAssetConfigMessage) response;
					if (cfgMessage.getMode() == 34) {
						File file;
						try {
							FileTransferInfo transferInfo = cfgMessage.getTransferSettings();
							FileTransfer transfer;
							// The BTS settings are used only when present and their file name and
							// protocol differ from two fixed strings; a FileListRequest filtered
							// by that name then follows the transfer. Otherwise, default settings
							// from ScenarioFactory are used with the scenario's own file name.
							if (transferInfo != null && !transferInfo.getFileName().equals(STRINGS[6])
									&& !transferInfo.getProtocol().equals(STRINGS[1])) {
								transfer = scenario.connection
										.getFileTransferFactory().createFileTransfer();
								transfer.setInfo(transferInfo);
								file = transfer.receive();
								String[] filters = new String[] { transferInfo
										.getFileName() };
								FileListRequest fileList = new FileListRequest(
										scenario.scenarioId, filters);
								scenario.connection.sendToBTS(fileList);
							} else {
								transferInfo = ScenarioFactory.getFileTransferInfo();
								transferInfo.setFileName(scenario.fileName);
								transfer = scenario.connection.getFileTransferFactory()
										.createFileTransfer();
								transfer.setInfo(transferInfo);
								file = transfer.receive();
							}
						} catch (Exception e) {
							scenario.callback.setStatus(7);
							scenario.log.error(STRINGS[0]);
							return false;
						}
						// Inside this block the flag is always false, so a non-null file always
						// returns true, and a null file falls through to status 7.
						if (file != null) {
							scenario.callback.notifyFile(file);
							if (!flag) {
								return true;
							}
						}
						scenario.callback.setStatus(7);
						scenario.log.error(STRINGS[3]);
						return false;
					}
					// Because the flag is false here, each case breaks: mode 41 sets 5, mode 42
					// sets 8, and any other mode sets -1, all returning true.
					switch (cfgMessage.getMode()) {
					case 41:
						scenario.callback.setStatus(5);
						if (!flag) {
							break;
						}
						// fall through
					case 42:
						scenario.callback.setStatus(8);
						if (!flag) {
							break;
						}
						// fall through
					default:
						scenario.callback.setStatus(-1);
					}
					return true;
				} else {
					scenario.log
						.error(STRINGS[5] + response + STRINGS[2]);
					scenario.callback.setStatus(-1);
					return false;
				}
			}
		}
		// Reached when there is no connection or the flag is true.
		scenario.log.error(STRINGS[7]);
		scenario.callback.setStatus(-1);
		return false;
	}
	@Override
	protected void finished() {
		if (scenario.connection != null) {
			scenario.connection.deleteScenario(scenario.scenarioId);
		}
		scenario.started = false;
	}
}
