/*
 * Query form of the HW-management scenario; all of the work is done in HwManagementScenario.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

/**
 * Sends the HW-management request for a unit and a device name and reports the response to a {@link HwQuery}.
 * The query type does not go into the request.
 */
public class HwQueryScenario extends HwManagementScenario {

	/**
	 * query goes to the base as its result handler, which works because HwQuery extends
	 * ResultHandler; type is accepted and dropped.
	 */
	public HwQueryScenario(BtsConnection connection, HwQuery query, int ioableId, String deviceName, HwQuery.Type type,
			NodeType source) {
		super(connection, query, ioableId, deviceName, source);
	}
}
