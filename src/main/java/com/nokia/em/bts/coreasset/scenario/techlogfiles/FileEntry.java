/*
 * Immutable pairing of a fetched local file with the name it is stored under, which may include
 * folders.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.io.File;

/**
 * A fetched tech log file and the name it gets in the local folder or archive.
 */
class FileEntry {

	private final String name;

	private final File file;

	FileEntry(String name, File file) {
		this.name = name;
		this.file = file;
	}

	String getName() {
		return name;
	}

	File getFile() {
		return file;
	}
}
