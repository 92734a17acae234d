/*
 * Wraps the vector of items the unit sent and hands them out by position.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Vector;

/**
 * The items of the unit's state
 */
public class AlarmState {

	public AlarmState(Vector items) {this.items=items;}

	public int size(){return items.size();}
	/**
	 * The cast needs the vector to hold only AlarmItem objects; an index outside 0..size()-1
	 * throws.
	 */
	public AlarmItem itemAt(int index){return (AlarmItem) items.elementAt(index);}

	private Vector items;
}
