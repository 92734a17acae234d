/*
 * Asks the BTS to activate a target in the background and reports the outcome to a
 * ConfigurationListener. The three-argument constructor targets a CoreAssetConfig and the
 * two-argument one targets a CoreAssetConfiguration's carrier level; construct and finished branch
 * on whether config is null. Each path opens a scenario, sends one request, expects an
 * ErrorMessage acknowledgement followed by a CoreAssetTypeMessage result, and deletes the scenario
 * before returning a value. construct returns a Boolean, which finished reads back through get().
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.CarrierActionRequest;
import com.nokia.em.bts.coreasset.message.ConfigItemActionRequest;
import com.nokia.em.bts.coreasset.message.CoreAssetTypeMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class ActivateTask extends BackgroundTask {
	/**
	 * Exactly one of config and owner is non-null, and a non-null config selects the
	 * configuration-item path in construct and finished.
	 */
	final CoreAssetConfig config;
	final ConfigurationListener listener;
	/**
	 * Read only by doInBackground; it is 0 on the owner path.
	 */
	final int priority;
	final CoreAssetConfiguration owner;

	/**
	 * Index 2 is logged when offline, index 1 prefixes the bad-priority exception message, and
	 * index 0 is logged when the result cannot be read.
	 */
	private static final String[] texts;

	ActivateTask(CoreAssetConfig config, ConfigurationListener listener, 
			int priority) {
		this.config = config;
		this.listener = listener;
		this.priority = priority;
		this.owner = null;
	}

	/**
	 * Returns true only when the final reply carries code 36, and every false outcome has already
	 * been reported to the listener before returning.
	 */
	protected Object doInBackground() {
		
		
		// Offline mode fails at once with 85, before any scenario is opened.
		if (CoreAssetUtil.isOffline()) {

			config.logger.debug(texts[2]);
			listener.onFailure(85);
			return false;
		}
		// create scenario
		int scenarioId = config.btsConnection.createScenario();
		// Only process priorities 49, 50 and 63 are accepted; for example, 50 becomes scenario
		// priority 32, and any other value throws.
		int scenarioPriority = 0;

		// map the process priority to the scenario priority
		if (priority == 49) {
			scenarioPriority = 69;
		} else if (priority == 50) {
			scenarioPriority = 32;
		} else if (priority == 63) {
			scenarioPriority = 70;
		} else {
			throw new IllegalArgumentException(texts[1] + priority);
		}

		// create a request
		ConfigItemActionRequest request = new ConfigItemActionRequest(scenarioId, config
				.getConfigId(), 12, scenarioPriority);

		// send the request
		config.btsConnection.sendToBTS(request);
		// wait for response
		BtsMessage response = config.btsConnection.receiveFromBTS(scenarioId);
		// A null first reply, or any reply that is not an ErrorMessage, skips to the cleanup below
		// and ends as failure 87 for null or 28 otherwise.
		if (response instanceof ErrorMessage) {

			ErrorMessage error = (ErrorMessage) response;
			if (error.isSuccess()) {

				// This is reported before the result arrives, so onFailure can still follow it.
				listener.onAccepted();
				response = config.btsConnection.receiveFromBTS(scenarioId);
				if (response instanceof CoreAssetTypeMessage) {
					CoreAssetTypeMessage caResp = (CoreAssetTypeMessage) response;
					int code = caResp.getCode();
					// The scenario is deleted and the hardware wait happens before the code is
					// judged, on success and failure alike.
					config.btsConnection.deleteScenario(scenarioId);
					config.waitForHardware();

					// Only 36 counts as success; every other code is passed to onFailure
					// unchanged.
					if (code == 36) {
						return true;
					} else if (code == 62) {

						listener.onFailure(code);

						return false;
					}

					listener.onFailure(code);
					return false;

				}

			} else {
				// A rejection forwards the BTS error code and does not wait for the hardware
				// model.
				listener.onRejected(error.getErrorCode());
		 
				config.btsConnection.deleteScenario(scenarioId);
				return false;
			}

		}
		config.btsConnection.deleteScenario(scenarioId);
		config.waitForHardware();
		if (response == null) {
			listener.onFailure(87);
			return false;
		}
		listener.onFailure(28);

		return false;
	}

	/**
	 * Waits for the hardware model again, then calls onSuccess only for a true result; any
	 * exception here, including one from get() or the unboxing, becomes failure 30.
	 */
	protected void onFinished() {

		try {
			config.waitForHardware();
			Boolean result = (Boolean) get();
			if (result) {
				listener.onSuccess();
			}
		} catch (Exception e) {

			config.logger.error(texts[0], e);
			listener.onFailure(30);

		}

	}

	ActivateTask(CoreAssetConfiguration owner, ConfigurationListener listener) {
		super();
		this.owner = owner;
		this.listener = listener;
		this.config = null;
		this.priority = 0;
	}

	/**
	 * The owner path sends a CarrierActionRequest for owner.getLevel(). It has no offline check,
	 * no priority mapping and no hardware wait, but otherwise handles replies the same way
	 * doInBackground does.
	 */
	@Override
	protected Object construct() {
		if (config != null) {
			return doInBackground();
		}
		int transactionId = owner.btsConnection.createScenario();
		CarrierActionRequest scenarioMsg = new CarrierActionRequest(transactionId, owner.getLevel(),
				55,
				12);
		owner.btsConnection.sendToBTS(scenarioMsg);

		BtsMessage response = owner.btsConnection.receiveFromBTS(transactionId);
		if (response instanceof ErrorMessage) {
			ErrorMessage errorMsg = (ErrorMessage) response;
			if (errorMsg.isSuccess()) {
				listener.onAccepted();
				response = owner.btsConnection.receiveFromBTS(transactionId);
				if (response instanceof CoreAssetTypeMessage) {
					int code = ((CoreAssetTypeMessage) response).getCode();
					owner.btsConnection.deleteScenario(transactionId);

					if (code == 36) {
						return true;
					} else {
						listener.onFailure(code);
						return false;
					}
				}
			} else {
				listener.onRejected(errorMsg.getErrorCode());
				owner.btsConnection.deleteScenario(transactionId);
				return false;
			}
		}

		owner.btsConnection.deleteScenario(transactionId);
		if (response == null) {// no response received
			listener.onFailure(87);
			return false;
		}
		listener.onFailure(28);
		return false;
	}

	/**
	 * Reports the owner path the same way onFinished does, but logs through the owner's logger and
	 * skips the hardware wait.
	 */
	@Override
	protected void finished() {
		if (config != null) {
			onFinished();
			return;
		}
		try {
			if ((Boolean) get()) {
				listener.onSuccess();
			}
		} catch (Exception ex) {
			owner.logger.error(ex);
			listener.onFailure(30);
		}
	}

	/* the string constants are stored XOR-encoded */
	private static String decode(String text) {
		// XORs each character with one of five fixed keys chosen by its index modulo 5, then
		// interns the result.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 33;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 77;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 32;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		String[] strings = new String[3];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		texts = strings;
	}
}
