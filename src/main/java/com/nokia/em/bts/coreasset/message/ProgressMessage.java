/*
 * A reply holding one int progress value under its message id, read back through getProgress.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;

public class ProgressMessage extends BaseMessage {

    private final int progress;

    public ProgressMessage(int id, int progress) {
        super(id);
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
