/*
 * Describes a file operation by an operation id and a range given as a long start address and a
 * long size.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class FileOperationMessage extends BtsMessage
{
    private final int operationId;

    private final long startAddress;

    private final long size;

    public FileOperationMessage(int scenarioId, int operationId, long startAddress, long size)
    {
        // Uses the single-argument BtsMessage constructor, so no node type is passed, unlike most
        // of the requests beside it.
        super(scenarioId);
        this.operationId = operationId;
        this.startAddress = startAddress;
        this.size = size;
    }

    public int getOperationId()
    {
        return operationId;
    }

    public long getStartAddress()
    {
        return startAddress;
    }

    public long getSize()
    {
        return size;
    }
}
