/*
 * Lets callers look up cells, carriers and configuration items by id and iterate over all items.
 */
package com.nokia.em.bts.coreasset.configuration;

/**
 * The site model of the BTS, handed in by the host: its cells, carriers and
 * configuration items by id.
 */
public interface Site {

	Cell getCell(int id);

	Carrier getCarrier(int id);

	ConfigItem getItem(int id);

	Iterable<ConfigItem> getItems();
}
