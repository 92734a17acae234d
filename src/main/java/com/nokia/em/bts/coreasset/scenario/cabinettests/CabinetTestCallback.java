package com.nokia.em.bts.coreasset.scenario.cabinettests;

import java.util.List;

/**
 * Callback used by <code>CabinetScenario</code> to report the offered tests,
 * their results and error codes back to the client; the host implements it.
 */
public interface CabinetTestCallback {

    /** The BTS offered the scenario: the size of the offer and the tests it lists. */
    public void reportOffer(long size, List<ScenarioItem> items);

    /** One result the BTS reported while the tests run. */
    public void reportEntry(ScenarioItem item);

    /** A status the BTS reported while the tests run. */
    public void reportStatus(int status);

    /** The tests finished with the BTS's result, or 37 when the BTS stopped answering. */
    public void reportFinished(int result);

    /** The scenario did not run: 42, 60, 62 (cancelled), 27, 81 (offer not fetched), 28, 85 (offline) or -1. */
    public void reportCode(int code);
}
