/*
 * Same as SoftwareDownloadScenario; its one constructor passes the connection, the transfer
 * listener and the target node straight to it.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

/**
 * The {@link SoftwareDownloadScenario} under the name the scenario factory also uses.
 */
public class SoftwareScenario extends SoftwareDownloadScenario {

	public SoftwareScenario(BtsConnection connection,
			FileTransferCallback fileTransferListener, NodeType target) {
		super(connection, fileTransferListener, target);
	}
}
