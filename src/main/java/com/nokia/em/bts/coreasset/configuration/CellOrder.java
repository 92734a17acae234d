/*
 * Shares one comparator that sorts cells by ascending id; a null cell in the list makes it throw.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.Comparator;

/**
 * The order in which cells are listed: by id.
 */
public final class CellOrder {

	private static final Comparator<Cell> COMPARATOR = Comparator.comparingInt(Cell::getId);

	private CellOrder() {
	}

	public static Comparator<Cell> getComparator() {
		return COMPARATOR;
	}
}
