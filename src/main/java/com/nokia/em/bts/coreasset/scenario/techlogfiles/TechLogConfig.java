/*
 * Value object for one tech log file. Each constructor fills only its own fields: the code form
 * leaves status null, and the status forms leave code at 0.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

/**
 * One tech log file of the BTS: its name and its status.
 */
public class TechLogConfig {

	public enum TechLogFileStatus { ACTIVE, INACTIVE, NOTFOUND }

	static int checkFlag;

	private final String name;

	private int code;

	private TechLogFileStatus status;

	private String first;

	private String second;

	private String third;

	public TechLogConfig(String name, int code) {
		this.name = name;
		this.code = code;
	}

	public TechLogConfig(String name, TechLogFileStatus status) {
		this.name = name;
		this.status = status;
	}

	/**
	 * Delegates for the name and status, then adds the three extra texts.
	 */
	public TechLogConfig(String name, TechLogFileStatus status, String first, String second, String third) {
		this(name, status);
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
