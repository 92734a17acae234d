package com.nokia.em.bts.coreasset.commissioning;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScenarioTimeoutListener implements ActionListener {
	
	final FileTransferTask task;
	final int seqNumber;
	
	/**
	 * This listener is supposed to handle a scenario time out
	 * by interrupting the scenario.
	 * @param task Reference to the {@link FileTransferTask}
	 * that executes the scenario.
	 * @param seqNumber The sequence number of the scenario.
	 * @see com.nokia.em.poseidon.util.timer.TimerService
	 */
	ScenarioTimeoutListener(final FileTransferTask task, final int seqNumber)
	{
		this.task = task;
		this.seqNumber = seqNumber;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		task.handler.connection.interruptScenario(seqNumber);
	}

}
