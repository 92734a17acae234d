/*
 * Describes a configuration item as a ConfigEvent with an owner, numeric attributes, a site and
 * links to cells and carriers, which it can add, remove and find by id, and cells also by name.
 * activate and deactivate take a ConfigurationListener for the outcome and a new priority; copy,
 * createCopy and updateConfigId serve editing.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.List;

/**
 * A configuration item: its values, the cells and carriers it is linked to,
 * and its activation on the BTS.
 */
public interface ConfigItem extends ConfigEvent {

	Object createCopy();

	ConfigOwner getOwner();

	int getMode();

	int getTier();

	int getLevel2();

	int getRate();

	int getCount();

	int getExtra();

	int getConfigId();

	void activate(ConfigurationListener listener, int newPriority);

	void deactivate(ConfigurationListener listener, int newPriority);

	List<Integer> getCarrierIds();

	List<Integer> getCellIds();

	String getLabel();

	int[] getValues();

	Site getSite();

	void setSite(Site site);

	List<Cell> getCells();

	List<Cell> getLoadedCells();

	ConfigItem copy();

	void addCell(Cell cell);

	void removeCell(Cell cell);

	void removeCellById(int cellId);

	Cell findCell(int cellId);

	Cell findCellByName(String name);

	void addCarrier(Carrier carrier);

	void removeCarrier(Carrier carrier);

	void removeCarrierById(int carrierId);

	Carrier findCarrier(int carrierId);

	List<Carrier> getCarriers();

	void updateCount(int count);

	void clearChildren();

	void updateConfigId(int newConfigId);
}
