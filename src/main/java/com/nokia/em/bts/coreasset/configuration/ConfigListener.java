/*
 * Receives a configuration's changes, resets, range and progress updates, and its unit's reset or
 * an error code.
 */
package com.nokia.em.bts.coreasset.configuration;

/**
 * Listener of a configuration's changes and of its unit's resets; the host
 * implements it.
 */
public interface ConfigListener {

	void configurationChanged(ConfigEvent event);

	void configurationReset();

	void rangeChanged(int min, int max);

	void progressChanged(int id, int count);

	void unitReset();

	void errorOccurred(int code);
}
