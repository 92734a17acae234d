/*
 * Runs the base class's off-level check on a background task and hands its outcome to the
 * BtsTestSpec. stop interrupts the base's current transaction on the connection and always reports
 * success.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Checks a BTS after a test: sets the test level OFF and reports whether the BTS accepted it.
 * The request carries no node type, as in the off-level check of the other BTS test scenarios.
 */
public class BtsTestCheck extends BtsScenarioBase implements Scenario {

	private final BtsTestSpec spec;

	public BtsTestCheck(BtsConnection connection, BtsTestSpec spec, NodeType nodeType) {
		// No controller or session name is passed to the base, and nodeType is dropped.
		super(connection, null, null);
		this.spec = spec;
	}

	@Override
	public void start() {
		new BackgroundTask<Object>() {
			@Override
			protected Object construct() {
				spec.checkCompleted(runOffLevelCheck());
				return null;
			}
		}.start();
	}

	/** A pending reply is given up; the check then fails. */
	@Override
	public boolean stop() {
		connection.interruptScenario(transactionId);
		return true;
	}
}
