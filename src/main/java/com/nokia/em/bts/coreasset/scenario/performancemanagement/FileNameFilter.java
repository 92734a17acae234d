/*
 * Returns true for each file name that should be fetched.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

/** Accepts the names of the performance files to fetch; the host may give its own. */
public interface FileNameFilter {

    boolean isValid(String fileName);
}
