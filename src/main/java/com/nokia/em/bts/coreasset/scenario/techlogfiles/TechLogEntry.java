/*
 * Immutable pair of a tech log value's name and its number, held as a double.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

/**
 * One named tech log value.
 */
public class TechLogEntry {

	private final String name;

	private final double value;

	public TechLogEntry(String name, double value) {
		this.name = name;
		this.value = value;
	}
}
