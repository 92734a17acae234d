/*
 * Empty SoftwareTarget whose commission callback ignores the level it is given.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

/**
 * Software target that does nothing, used when the caller supplies none.
 */
public class DefaultScenarioCallback implements SoftwareTarget {

	public void commissionCompleted(int level) {
		//NOOP: no target supplied.
	}
}
