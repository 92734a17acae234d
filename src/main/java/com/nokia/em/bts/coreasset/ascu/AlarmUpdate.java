/*
 * Extends AlarmReport with a time and description, or wraps the summary table the unit sent; in
 * that case the report fields come from the chained constructor, not from the table.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Date;
import java.util.Hashtable;

/**
 * The summary of the unit's state: a report with its time and description
 */
public class AlarmUpdate extends AlarmReport {

	public AlarmUpdate(String id, String name, String type, String state, Date time, String description) {

		super(id, name, type, state);
		this.time=time;
		this.description=description;

	}

	/**
	 * A summary the unit sent: its table is handed on as it came
	 */
	public AlarmUpdate(Hashtable summary) {this("", "", "", "", new Date(0), ""); this.data=summary;}

	public Date getTime(){return time;}
	public String getDescription(){return description;}
	/**
	 * Null for an update built from explicit fields.
	 */
	public Hashtable getData(){return data;}

	private Date time;
	private String description;
	private Hashtable data;
}
