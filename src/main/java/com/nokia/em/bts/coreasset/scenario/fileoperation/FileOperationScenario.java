package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.coreasset.message.FileOperationMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * File operation on a memory range of the BTS: sends one request with the operation id, the start
 * address and the size, and reports the reply to the listener.
 */
public class FileOperationScenario implements Scenario
{
    private final BtsConnection connection;

    private final FileOperationMode listener;

    private final int operationId;

    private final long startAddress;

    private final long size;

    private int scenarioId;

    public FileOperationScenario(BtsConnection connection, FileOperationMode listener, int operationId, long startAddress)
    {
        this(connection, listener, operationId, startAddress, 0L);
    }

    public FileOperationScenario(BtsConnection connection, FileOperationMode listener, int operationId, long startAddress, long size)
    {
        this.connection = connection;
        this.listener = listener;
        this.operationId = operationId;
        this.startAddress = startAddress;
        this.size = size;
    }

    @Override
    public void start()
    {
        scenarioId = connection.createScenario();
        new BackgroundTask() {
            @Override
            protected Object construct()
            {
                exchangeWithBts();
                return null;
            }
        }.start();
    }

    @Override
    public boolean stop()
    {
        connection.interruptScenario(scenarioId);
        return true;
    }

    private void exchangeWithBts()
    {
        connection.sendToBTS(new FileOperationMessage(scenarioId, operationId, startAddress, size));
        BtsMessage reply = connection.receiveFromBTS(scenarioId, 60000L);
        connection.deleteScenario(scenarioId);
        if (reply instanceof ErrorMessage) {
            ErrorMessage message = (ErrorMessage) reply;
            if (message.isOk()) {
                listener.fileOperationSucceeded();
            } else {
                listener.fileOperationFailed(message.getErrorCode());
            }
        } else if (reply instanceof ErrorMessage2) {
            listener.fileOperationFailed(FileTransferListener.FILE_REJECTED);
        } else {
            listener.fileOperationFailed(FileTransferListener.FILE_NOT_CONNECTED);
        }
    }
}
