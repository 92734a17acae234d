/*
 * Defines what carriers, configuration items and owners share: string settings read one by one, as
 * a map or through a key iterator, an editable flag, an XML form, a RAT type, a depth and level,
 * and a vector of ConfigListener objects.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import com.nokia.em.bts.rp.master.RatType;

/**
 * A configuration object: its settings, level and depth, its listeners and
 * its XML form.
 */
public interface ConfigEvent {

	Vector<ConfigListener> getListeners();

	Object getData();

	Iterator<String> getKeys();

	String getSetting(String name);

	Map<String, String> getSettings();

	void setSetting(String key, String value);

	void setSettings(Map<String, String> settings);

	void addSettings(Map<String, String> settings);

	boolean isEditable();

	String toXmlString();

	RatType getRatType();

	/**
	 * The notify methods take the same arguments as ConfigListener's callbacks.
	 */
	void notifyChanged();

	void notifyReset();

	void notifyRange(int min, int max);

	void notifyProgress(int id, int count);

	void addListener(ConfigListener listener);

	void removeListener(ConfigListener listener);

	int getDepth();

	void setDepth(int depth);

	int getLevel();

	void setLevel(int level);

	void removeAllListeners();
}
