package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

/**
 * Target of a software file transfer: told when the node has commissioned the transferred file.
 */
public interface SoftwareTarget {

	/**
	 * Called when the node reported the end of the transfer.
	 * 
	 * @param level the level of the node's settings reply
	 */
	public void commissionCompleted(int level);
}
