/*
 * A result-code reply whose getStatus returns the result code held by ResultCodeMessage.
 */
package com.nokia.em.bts.coreasset.message;

public class ScenarioResponse extends ResultCodeMessage {

    public ScenarioResponse(int id, int resultCode) {
        super(id, resultCode);
    }

    public int getStatus() {
        return getResultCode();
    }
}
