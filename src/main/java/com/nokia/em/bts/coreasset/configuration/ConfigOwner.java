/*
 * Describes a configuration unit that owns cells, here called entries, and configuration items,
 * each reachable by id and entries also by name, and reports the ids added and removed as two
 * sets.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.List;
import java.util.Set;

/**
 * A configuration unit that owns entries (cells) and configuration items.
 */
public interface ConfigOwner extends ConfigEvent {

	int getId();

	ConfigOwner copy();

	String getName();

	Set<Integer> getRemovals();

	Set<Integer> getAdditions();

	void addEntry(Cell entry);

	void removeEntry(Cell entry);

	void removeEntryById(int id);

	Cell getEntry(int id);

	Cell getEntryByName(String name);

	List<Cell> getEntries();

	void addItem(ConfigItem item);

	void removeItem(ConfigItem item);

	void removeItemById(int id);

	ConfigItem getItem(int id);

	ConfigItem findItem(int id);

	List<ConfigItem> getItems();

	void clear();
}
