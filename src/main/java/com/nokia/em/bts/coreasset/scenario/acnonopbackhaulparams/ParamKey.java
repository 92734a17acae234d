/*
 * Lists seventeen backhaul settings: the primary and secondary IP address and FQDN for IOMS,
 * INITSEGW and SRVSEGW, then the CMP server's address, FQDN, port and directory, and the CA
 * subject name; each constant exposes its node name through getNodeName.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

/**
 * The backhaul parameters, each stored under the BTS tag its value comes in.
 */
public enum ParamKey {
	PRIMARY_IOMS_IP_ADDRESS,
	PRIMARY_IOMS_FQDN,
	SECONDARY_IOMS_IP_ADDRESS,
	SECONDARY_IOMS_FQDN,
	PRIMARY_INITSEGW_IP_ADDRESS,
	PRIMARY_INITSEGW_FQDN,
	SECONDARY_INITSEGW_IP_ADDRESS,
	SECONDARY_INITSEGW_FQDN,
	PRIMARY_SRVSEGW_IP_ADDRESS,
	PRIMARY_SRVSEGW_FQDN,
	SECONDARY_SRVSEGW_IP_ADDRESS,
	SECONDARY_SRVSEGW_FQDN,
	CMP_SERVER_IP_ADDRESS,
	CMP_SERVER_FQDN,
	CMP_SERVER_PORT,
	CMP_DIRECTORY,
	CA_SUBJECT_NAME;

	private final String nodeName = "";

	public String getNodeName() {
		return nodeName;
	}
}
