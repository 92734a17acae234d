/*
 * Reads one hardware item from the BTS on a background task. start sets started and runs read.
 * read opens a scenario on the connection, sends the list request, waits for the reply, deletes
 * the scenario and copies the chosen entry into the caller's HwItem. stop interrupts the scenario
 * only while started is set.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import java.util.List;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.HwItemListMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Asks the BTS for its list of hardware items and puts the entry at the given index into the given item.
 * There is no callback: the item holds the result, and a failure is only logged.
 */
public class HwItemScenario implements Scenario {

	private Logger log = Logger.getLogger(getClass());

	private BtsConnection connection;
	private HwItem item;
	private int index;
	private NodeType target;
	boolean started;
	/**
	 * Set by read before sending, so that stop targets the request now in progress.
	 */
	private int scenarioId;

	public HwItemScenario(BtsConnection connection, HwItem item, int index, NodeType target) {
		this.connection = connection;
		this.item = item;
		this.index = index;
		this.target = target;
	}

	@Override
	public void start() {
		if (started)
			throw new IllegalStateException();

		started = true;
		new BackgroundTask<Object>() {
			@Override
			protected Object construct() {
				return read();
			}
		}.start();
	}

	@Override
	public boolean stop() {
		if (started)
			connection.interruptScenario(scenarioId);
		return true;
	}

	Object read() {
		// When offline, nothing is sent: started is cleared and the task's value is Boolean false.
		if (CoreAssetUtil.isOffline())
			return started = false;
		scenarioId = connection.createScenario();
		connection.sendToBTS(new HwItemListMessage(scenarioId, target));
		// Waits at most 60000 ms, that is 60 s, for the reply to this scenario.
		BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
		// The scenario is deleted before the reply is checked, so it is removed even when the
		// reply is wrong.
		connection.deleteScenario(scenarioId);
		started = false;

		// A null reply, or a reply of any other message type, fails this check and is logged.
		if (response instanceof HwItemListMessage) {
			List<HwItem> entries = ((HwItemListMessage) response).getEntries();
			// The index must lie in 0..size-1. With 3 entries, index 3 logs "no hw item at index 3
			// of 3" and the item keeps its old values.
			if (index >= 0 && index < entries.size()) {
				item.set(entries.get(index));
				return true;
			}
			log.error("no hw item at index " + index + " of " + entries.size());
		} else {
			log.error("no hw item list received: " + response);
		}
		return false;
	}
}
