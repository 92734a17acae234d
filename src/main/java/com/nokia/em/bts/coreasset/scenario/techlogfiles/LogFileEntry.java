/*
 * Holds one upload's file id, length and file name; only the name is read back, through
 * getFileName.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

/**
 * One tech log file to upload: its id, its length and its file name.
 */
public class LogFileEntry {

	private final long id;

	private final long length;

	private final String fileName;

	public LogFileEntry(long id, long length, String fileName) {
		this.id = id;
		this.length = length;
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
