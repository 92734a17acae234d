package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.FileTransferMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferSession;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.io.File;

/**
 * Sends an antenna file to the BTS: the host serves the file's folder and asks the BTS to fetch the file,
 * which it may overwrite. A short form of the transfer of softwaremanagement.FileTransferScenario:
 * the BTS's one answer ends it.
 */
public class AntennaFileScenario implements Scenario {

	private final BtsConnection connection;
	private final FileTransferCallback callback;
	private final File file;
	private final NodeType target;

	public AntennaFileScenario(BtsConnection connection, FileTransferCallback callback, File file, NodeType target) {
		this.connection = connection;
		this.callback = callback;
		this.file = file;
		this.target = target;
	}

	@Override
	public void start() {
		new BackgroundTask<Object>() {
			@Override
			protected Object construct() {
				return transferFile();
			}
		}.start();
	}

	@Override
	public boolean stop() {
		return false;
	}

	Object transferFile() {
		if (CoreAssetUtil.isTransferBlocked()) {
			callback.fileSetTransferFailed(85);
			return true;
		}
		int scenarioId = connection.createScenario();
		FileTransferSession session = connection.getFileTransferFactory().createSession();
		session.start(callback, file.getParent());
		FileTransferInfo info = new FileTransferInfo(file.getName(), connection.getLocalIPAddress(),
				session.getUserName(), session.getPassword().toCharArray());
		connection.sendToBTS(new FileTransferMessage(scenarioId, true, info, target));
		BtsMessage reply = connection.receiveFromBTS(scenarioId);
		session.stop();
		connection.deleteScenario(scenarioId);
		if (reply instanceof ErrorMessage && ((ErrorMessage) reply).isOk()) {
			callback.transferCompleted(file.toString());
		} else if (reply instanceof ErrorMessage) {
			callback.transferRejected(((ErrorMessage) reply).getErrorCode());
		} else {
			callback.fileSetTransferFailed(reply == null ? 110 : 28);
		}
		return true;
	}
}
