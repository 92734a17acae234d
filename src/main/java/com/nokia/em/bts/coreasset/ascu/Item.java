/*
 * Gives every item the client keeps a string id to look it up by.
 */
package com.nokia.em.bts.coreasset.ascu;

/**
 * An item the client keeps, found by its id
 */
public interface Item {

	String getId();
}
