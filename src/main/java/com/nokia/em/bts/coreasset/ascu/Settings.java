/*
 * Declares what a set of connection settings provides: credentials, host, name, kind, version,
 * path, dimensions and ratio, its items, and registration of SettingsListener objects.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Vector;

/**
 * Connection settings, abstract representation
 */
public interface Settings {

	void addListener(SettingsListener listener);
	void removeListener(SettingsListener listener);
	Vector getItems();
	String getKind();
	String getPassword();
	String getUser();
	String getName();
	String getHost();
	String getVersion();
	float getWidth();
	float getHeight();
	String getPath();
	float getRatio();
}
