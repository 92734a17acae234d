/*
 * Tracks ConfigurationUnit objects in a concurrent map keyed by getId, so units can be added and
 * read from several threads. resetUnit hands the reset to a UnitResetTask that gets this manager
 * and the unit id.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import com.nokia.em.bts.rp.master.connection.BtsConnection;

/**
 * Keeps the configuration units of the BTS by id and resets a unit on the
 * BTS.
 */
public class ConfigurationManager {

	final Logger log = Logger.getLogger(getClass());

	final BtsConnection connection;

	private final Map<Integer, ConfigurationUnit> units = new ConcurrentHashMap<Integer, ConfigurationUnit>();

	public ConfigurationManager(BtsConnection connection) {
		this.connection = connection;
	}

	public void addUnit(ConfigurationUnit unit) {
		// A unit whose id is already present replaces the earlier one.
		units.put(unit.getId(), unit);
	}

	public Object getUnit(int unitId) {
		return units.get(unitId);
	}

	/**
	 * Resets the unit on the BTS in the background; the unit's listeners get
	 * unitReset() or errorOccurred(code).
	 */
	public void resetUnit(int unitId) {
		new UnitResetTask(this, unitId).start();
	}

	/** The unit was reset on the BTS: its listeners hear that its configuration was reset. */
	void handleUnitReset(int unitId) {
		// The id must have been added; for an unknown id get returns null and this throws
		// NullPointerException.
		units.get(unitId).notifyReset();
	}
}
