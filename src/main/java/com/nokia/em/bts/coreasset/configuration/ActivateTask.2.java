package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.message.CoreAssetTypeMessage;
import com.nokia.em.bts.coreasset.message.ScenarioRequest4;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class ActivateTask extends BackgroundTask {
	final CoreAssetConfiguration owner;
	final ConfigurationListener listener;

	ActivateTask(CoreAssetConfiguration owner, ConfigurationListener listener) {
		super();
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	protected Object construct() {
		int transactionId = owner.btsConnection.createScenario();
		ScenarioRequest4 scenarioMsg = new ScenarioRequest4(transactionId, owner.getLevel(),
				55,
				12);
		owner.btsConnection.sendToBTS(scenarioMsg);

		BtsMessage response = owner.btsConnection.receiveFromBTS(transactionId);
		if (response instanceof ErrorMessage) {
			ErrorMessage errorMsg = (ErrorMessage) response;
			if (errorMsg.isAccepted()) {
				listener.onAcknowledged();
				response = owner.btsConnection.receiveFromBTS(transactionId);
				if (response instanceof CoreAssetTypeMessage) {
					int errorCode = ((CoreAssetTypeMessage) response).getCode();
					owner.btsConnection.deleteScenario(transactionId);

					if (errorCode == 36) {
						return true;
					} else {
						listener.onError(errorCode);
						return false;
					}
				}
			} else {
				listener.onRejected(errorMsg.getReason());
				owner.btsConnection.deleteScenario(transactionId);
				return false;
			}
		}

		owner.btsConnection.deleteScenario(transactionId);
		if (response == null) {// no response received
			listener.onError(87);
			return false;
		}
		listener.onError(28);
		return false;
	}

	@Override
	protected void finished() {
		try {
			if ((Boolean) get()) {
				listener.onCompleted();
			}
		} catch (Exception ex) {
			owner.logger.error(ex);
			listener.onError(30);
		}
	}

}
