/*
 * Memory-range file operation built on RequestScenario, which drives the exchange. This class only
 * supplies the request, a FileOperationMessage carrying the scenario id, operation id, start
 * address and size.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.coreasset.message.FileOperationMessage;
import com.nokia.em.bts.coreasset.scenario.RequestScenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * File operation on a memory range of the BTS: sends one request with the operation id, the start
 * address and the size, and reports the reply to the listener.
 */
public class FileOperationScenario extends RequestScenario
{
    private final int operationId;

    private final long startAddress;

    private final long size;

    public FileOperationScenario(BtsConnection connection, FileOperationMode listener, int operationId, long startAddress)
    {
        // Delegates with size 0L, so the message always carries a size.
        this(connection, listener, operationId, startAddress, 0L);
    }

    public FileOperationScenario(BtsConnection connection, FileOperationMode listener, int operationId, long startAddress, long size)
    {
        super(connection, listener);
        this.operationId = operationId;
        this.startAddress = startAddress;
        this.size = size;
    }

    @Override
    protected BtsMessage createRequest(int scenarioId)
    {
        // The scenario id comes in as a parameter; no id is stored in this class.
        return new FileOperationMessage(scenarioId, operationId, startAddress, size);
    }
}
