/*
 * Holds one hardware item's id and value; HwItemScenario fills it in place from a BTS reply.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * One hardware item: an id and its value.
 */
public class HwItem {

	/**
	 * volatile, because set can run on a background task while other threads call the getters.
	 */
	private volatile int id;

	private volatile float value;

	public HwItem(int id, float value) {
		this.id = id;
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public float getValue() {
		return value;
	}

	/**
	 * Copies both fields from other; it is package-private, so only this package fills an item.
	 */
	void set(HwItem other) {
		this.id = other.id;
		this.value = other.value;
	}
}
