/*
 * Holds the four string fields shared by every alarm report; AlarmEntry and AlarmUpdate extend it
 * and pass these through its constructor, which stores them as given, nulls included.
 */
package com.nokia.em.bts.coreasset.ascu;

/**
 * The full condition of an alarm report: id, name, type and state
 */
public class AlarmReport {

	public AlarmReport(String id, String name, String type, String state) {

		this.id=id;
		this.name=name;
		this.type=type;
		this.state=state;

	}

	public String getId(){return id;}
	public String getName(){return name;}
	public String getType(){return type;}
	public String getState(){return state;}

	private String id;
	private String name;
	private String type;
	private String state;
}
