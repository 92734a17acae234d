/*
 * Extends AlarmReport with the alarm's text and time, so one entry carries the four report fields
 * plus these two; AlarmStatus hands entries out through entryAt.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Date;

/**
 * One alarm of a report: id, name, type, state, text and time
 */
public class AlarmEntry extends AlarmReport {

	public AlarmEntry(String id, String name, String type, String state, String text, Date time) {

		super(id, name, type, state);
		this.text=text;
		this.time=time;

	}

	public String getText(){return text;}
	public Date getTime(){return time;}

	private String text;
	private Date time;
}
