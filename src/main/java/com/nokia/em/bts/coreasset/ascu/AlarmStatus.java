/*
 * Carries an alarm status either as a condition, a code and a vector of AlarmEntry objects, or as
 * the raw table the unit sent.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The alarm status: a condition, a code and the alarm entries
 */
public class AlarmStatus {

	public AlarmStatus(String condition, int code, Vector entries) {

		this.condition=condition;
		this.code=code;
		this.entries=entries;

	}

	/**
	 * A status the unit sent: its table is handed on as it came
	 */
	public AlarmStatus(Hashtable status) {this("", 0, new Vector()); this.data=status;}

	public String getCondition(){return condition;}
	public int getCode(){return code;}
	public int size(){return entries.size();}
	/**
	 * The cast needs AlarmEntry objects; for a status built from a table the vector is empty, so
	 * size() is 0 and any index throws.
	 */
	public AlarmEntry entryAt(int index){return (AlarmEntry) entries.elementAt(index);}
	/**
	 * Null unless the table constructor built this status.
	 */
	public Hashtable getData(){return data;}

	private String condition;
	private int code;
	private Vector entries;
	private Hashtable data;
}
