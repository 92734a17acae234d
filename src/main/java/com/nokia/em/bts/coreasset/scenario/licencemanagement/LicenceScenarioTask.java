/*
 * Runs the licence query of a LicenceScenario on a background thread. When offline it delegates to
 * loadFromFile; otherwise it creates a connection scenario, sends a LicenceRequest with key,
 * device id and target, waits for the reply and maps its result code to listener calls. finished()
 * deletes the scenario id and clears running, which lets start() be called again.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.LicenceRequest;
import com.nokia.em.bts.coreasset.message.LicenceScenarioMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class LicenceScenarioTask extends BackgroundTask {
final LicenceScenario scenario;

    LicenceScenarioTask(LicenceScenario scenario) {
this.scenario = scenario;
}

    /**
     * Returns TRUE only for the offline path or result code 36; every other path returns FALSE.
     */
    protected Object construct() {
        int flag = LicenceFlags.flag;
            // Totutaan luemaan tiedostosta
            if (CoreAssetUtil.isOffline()) {
scenario.log.debug(TEXTS[4]);
                scenario.loadFromFile();
return Boolean.TRUE;
}
try {
                // Lisenssi is luettava BTS:lt
                
                scenario.scenarioId = scenario.connection.createScenario();
		LicenceRequest lr = new LicenceRequest(scenario.scenarioId, scenario.licenceKey, scenario.deviceId, scenario.target);
                scenario.connection.sendToBTS(lr);
                // Blocks up to two minutes; a timeout is handled by the non-message branch below.
                BtsMessage response = scenario.connection.receiveFromBTS(scenario.scenarioId, LicenceScenario.RECEIVE_TIMEOUT_MS);
                // Deleted right after the reply arrives, and again in finished().
                scenario.connection.deleteScenario(scenario.scenarioId);

                if (response instanceof LicenceScenarioMessage) {
LicenceScenarioMessage lsm = (LicenceScenarioMessage) response;
int resultCode = lsm.getResultCode();
                    // Success: stores the licence text for snapshot saving, then reports the
                    // licences.
                    if (resultCode == 36) {
                        LicenceData[] licenceData = lsm.getLicences();
CoreAssetUtil.registerScenario(scenario);
                        scenario.licenceInfo = lsm.getLicenceText();
                        scenario.listener.notifyLicences(licenceData);
return Boolean.TRUE;
}
                    // Codes 77, 78 and 83 map to failures 1, 2 and 8; when LicenceFlags.flag is
                    // nonzero they fall through, so 77 reports 1 and then 5.
                    if (resultCode == 77) {
                        scenario.listener.notifyFailure(1);
                        if (flag == 0) {
                            return Boolean.FALSE;
                        }
                    }
                    if (resultCode == 78) {
                        scenario.listener.notifyFailure(2);
                        if (flag == 0) {
                            return Boolean.FALSE;
                        }
                    }
                    if (resultCode == 83) {
                        scenario.listener.notifyFailure(8);
                        if (flag == 0) {
                            return Boolean.FALSE;
                        }
                    }
                    // Unexpected result
                    scenario.log.debug(TEXTS[1] + resultCode);
scenario.listener.notifyFailure(5);
} else {
                    // A null or non-licence reply also reports failure 5.
                    scenario.listener.notifyFailure(5);
scenario.log.debug(TEXTS[3] + (response == null ? null : response.getClass()) + TEXTS[2]);
return Boolean.FALSE;
}
        } catch (Exception e) {
            scenario.log.error(TEXTS[0], e);
// Errors from create, send or receive report failure 9.
scenario.listener.notifyFailure(9);
return Boolean.FALSE;
}
        return Boolean.FALSE;
    }

    @Override
    protected void finished() {
        // Runs after construct on every path, clearing running so the scenario can restart.
        scenario.connection.deleteScenario(scenario.scenarioId);
scenario.running = false;
}

    // Strings are stored XOR-encoded and decoded when the class is loaded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Same scheme as LicenceScenario.decode but with its own five key values.
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Decoded once when the class is loaded.
     */
    private static final String[] TEXTS = new String[]{
decode(""),
decode(""),
decode(""),
decode(""),
decode("")};
}
