/*
 * Describes a carrier as a ConfigEvent with a label, five codes and a selection of them, a cell,
 * and a list of configuration items it can add, remove, find and detach. activate and deactivate
 * report to a ConfigurationListener, and createEditableCopy pairs with clearEdits for editing.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.List;

/**
 * A carrier: its codes, its cell and the configuration items on it, and its
 * activation on the BTS. Its level is its id.
 */
public interface Carrier extends ConfigEvent {

	void setLabel(String label);

	String getLabel();

	int getPrimaryCode();

	int getSecondaryCode();

	int getThirdCode();

	int getFourthCode();

	int getFifthCode();

	List<Integer> getSelectedCodes();

	boolean isCodeEnabled(int id);

	void activate(ConfigurationListener listener);

	void deactivate(ConfigurationListener listener);

	Carrier createEditableCopy();

	void setItems(List<ConfigItem> items);

	void addItem(ConfigItem item);

	void removeItem(ConfigItem item);

	/** Drops the carrier's link to the configuration item. */
	void detach(ConfigItem item);

	void removeItemById(int id);

	ConfigItem findItem(int id);

	List<ConfigItem> findItems();

	void setCell(Cell cell);

	Cell getCell();

	void clearEdits();
}
