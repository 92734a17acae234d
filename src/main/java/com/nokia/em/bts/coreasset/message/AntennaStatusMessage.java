/*
 * Unlike the BtsMessage types here, extends BaseMessage and exposes what it holds: an antenna
 * state and value read through getters.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;

public class AntennaStatusMessage extends BaseMessage {

    private final int state;

    private final int value;

    public AntennaStatusMessage(int id, int state, int value) {
        super(id);
        this.state = state;
        this.value = value;
    }

    public int getState() {
        return state;
    }

    public int getValue() {
        return value;
    }
}
