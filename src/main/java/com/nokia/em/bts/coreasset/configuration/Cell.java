/*
 * Gives a cell's id and name and lets a ConfigItem be detached from it.
 */
package com.nokia.em.bts.coreasset.configuration;

/**
 * A cell of the site, handed in by the host.
 */
public interface Cell {

	int getId();

	String getName();

	/** Drops the cell's link to the configuration item. */
	void detach(ConfigItem item);
}
