/*
 * A reply holding one int status under its message id, read back through getStatus.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;

public class ResetStatusResponse extends BaseMessage {

    private final int status;

    public ResetStatusResponse(int id, int status) {
        super(id);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
