/*
 * Adds no behaviour of its own: both constructors hand every argument unchanged to
 * FileTransferScenario, one without and one with a SoftwareTarget.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallback;
import com.nokia.em.bts.rp.master.message.BtsMessage;

import java.io.File;

/**
 * The software {@link FileTransferScenario} under a name that does not clash with the file operation one.
 */
public class SoftwareFileTransferScenario extends FileTransferScenario {

	public SoftwareFileTransferScenario(BtsConnection connection,
			FileTransferCallback listener, File file, boolean overwrite, BtsMessage.NodeType target) {
		super(connection, listener, file, overwrite, target);
	}

	/**
	 * The form that also passes a SoftwareTarget, whose commissionCompleted gets the level of the
	 * node's settings reply.
	 */
	public SoftwareFileTransferScenario(BtsConnection connection,
			FileTransferCallback listener, SoftwareTarget callback, 
			File file, boolean overwrite, BtsMessage.NodeType target) {
		super(connection, listener, callback, file, overwrite, target);
	}
}
