/*
 * Single fetch of frequency difference data through the inherited scenario. It passes a fresh
 * FileTransferCallbackImpl, so the host supplies no file transfer callback.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferCallbackImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

/**
 * Reads the frequency difference data once: the fetch of {@link FrequencyDifferenceScenario}, without a host
 * file transfer callback.
 */
public class FrequencyDataScenario extends FrequencyDifferenceScenario {

    public FrequencyDataScenario(BtsConnection connection, FrequencyDataSpec spec, NodeType btsType) {
        super(connection, new FileTransferCallbackImpl(), spec, btsType);
    }
}
