/*
 * Turns the licence text into a temporary file and then lets the base class transfer that path.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Transfers a licence given as text: the text goes into a file of its own, which is then transferred as
 * {@link LicenceFileScenario} transfers a licence file; the listener's reports name that file.
 */
public class LicenceStringScenario extends LicenceFileScenario {

	private final String licence;

	public LicenceStringScenario(BtsConnection connection, ScenarioListener listener, String licence,
			BtsMessage.NodeType nodeType) {
		// The path is null until start writes the file.
		super(connection, listener, null, nodeType);
		this.licence = licence;
	}

	@Override
	public void start() {
		try {
			File folder = Files.createTempDirectory(null).toFile();
			// The folder is registered for deletion at exit before the file. The JVM deletes in
			// reverse order of registration, so the file goes first and the folder is empty when
			// its turn comes.
			folder.deleteOnExit();
			File file = Files.createTempFile(folder.toPath(), null, null).toFile();
			file.deleteOnExit();
			// Writes the text as UTF-8.
			Files.writeString(file.toPath(), licence);
			filePath = file.getPath();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			// filePath is set only after a successful write, so on a first start this report names
			// null with status 9, and the transfer is never started.
			listener.reportStatus(filePath, 9);
			return;
		}
		super.start();
	}
}
