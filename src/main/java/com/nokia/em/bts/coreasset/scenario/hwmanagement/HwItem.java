package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * One hardware item: an id and its value.
 */
public class HwItem {

	private final int id;

	private final float value;

	public HwItem(int id, float value) {
		this.id = id;
		this.value = value;
	}
}
