/*
 * Pairs the data table and summary vector of one delivery from the alarm unit; both are kept by
 * reference, so later changes show through the getters.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The alarm data the unit sent: its data table and its summary
 */
public class AlarmBatch {

	public AlarmBatch(Hashtable data, Vector summary) {

		this.data=data;
		this.summary=summary;

	}

	public Hashtable getData(){return data;}
	public Vector getSummary(){return summary;}

	private Hashtable data;
	private Vector summary;
}
