/*
 * One public static int shared across the whole process.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

/** Debug flag of the licence jobs; 0 unless set. */
public class LicenceFlags {

	public static int flag;
}
