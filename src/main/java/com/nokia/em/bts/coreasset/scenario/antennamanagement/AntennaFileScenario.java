/*
 * Adds only a constructor to FileTransferScenario: connection, callback, file and target node type
 * pass straight through, and the fourth superclass argument is always true; the superclass does
 * the transfer itself.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.scenario.softwaremanagement.FileTransferScenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

import java.io.File;

/** Sends an antenna file to the BTS, which overwrites the one it has: the file transfer of the software upload. */
public class AntennaFileScenario extends FileTransferScenario {

	public AntennaFileScenario(BtsConnection connection, FileTransferCallback callback, File file, NodeType target) {
		super(connection, callback, file, true, target);
	}
}
