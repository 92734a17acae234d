/*
 * Runs SoftwareDownloadScenario.execute() on a BackgroundTask. construct() runs execute and hands
 * back its result, and finished() then reads that result through get(). finished() clears the
 * scenario's started flag and logs an error when execute returned false or threw.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.util.concurrent.ExecutionException;

class SoftwareDownloadTask extends BackgroundTask {

	final SoftwareDownloadScenario scenario;

	// log texts, stored XOR-encoded
	private static final String[] strings;

	static {
		final String[] encoded = { "", "" };
		final int[] key = { 8, 94, 95, 74, 19 };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ key[i % 5]);
			}
			strings[n] = new String(chars).intern();
		}
	}

	SoftwareDownloadTask(SoftwareDownloadScenario scenario) {
		this.scenario = scenario;
	}

	protected Object construct() {
		return scenario.execute();
	}

	@Override
	protected void finished() {
		// Cleared before reading the result, so the scenario can be started again whatever get()
		// yields.
		scenario.started = false;
		try {
			// execute returns only true or false, autoboxed to a Boolean, so this cast holds. A
			// false result comes from a reply other than the file transfer settings.
			final Boolean result = (Boolean) get();
            if (!result) {
	    		scenario.logger.error(strings[0]); 
            }
		} catch (final ExecutionException e) {
            final Throwable cause = e.getCause();
    		scenario.logger.error(strings[1] + cause); 
		}
	}
}
