/*
 * A result-code reply; getStatus returns the result code held by ResultCodeMessage.
 */
package com.nokia.em.bts.coreasset.message;

public class TestLevelResponse extends ResultCodeMessage {

    public TestLevelResponse(int id, int resultCode) {
        super(id, resultCode);
    }

    public int getStatus() {
        return getResultCode();
    }
}
