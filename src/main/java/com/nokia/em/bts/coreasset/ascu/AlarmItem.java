/*
 * Adds a name, state, low and high limits and a unit to an Item's id.
 */
package com.nokia.em.bts.coreasset.ascu;

/**
 * An item of the unit's state, as sent in an update
 */
public interface AlarmItem extends Item {

	int loopFlag = 0;

	String getName();
	String getState();
	float getLowLimit();
	float getHighLimit();
	String getUnit();
}
