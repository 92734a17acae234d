/*
 * Sends one file list request for a file set and turns the single reply into a listener callback.
 * start() creates a scenario id on the caller's thread. A background task then sends the request,
 * waits up to 60 s for the reply, deletes the scenario and classifies the reply. A FileSetResponse
 * reports success or its own result code, an ErrorMessage2 reports rejection, and anything else
 * reports a connection code. stop() interrupts the same id to cut the wait short.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage2;
import com.nokia.em.bts.rp.master.message.FileListRequest;
import com.nokia.em.bts.rp.master.message.FileSetResponse;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.util.List;

/**
 * File operation on a list of BTS files of a file set: sends the list with the file set ID and
 * reports the result of the file set response to the listener.
 */
public class FileOperationListScenario implements Scenario
{
    private final BtsConnection connection;

    private final FileOperationRequest listener;

    private final int fileSetId;

    private final List<String> parameters;

    private final NodeType nodeType;

    /**
     * Set by start(); until then it holds the int default 0, which stop() would interrupt.
     */
    private int scenarioId;

    public FileOperationListScenario(BtsConnection connection, FileOperationRequest listener, int fileSetId, List<String> parameters, NodeType nodeType)
    {
        this.connection = connection;
        this.listener = listener;
        this.fileSetId = fileSetId;
        this.parameters = parameters;
        this.nodeType = nodeType;
    }

    @Override
    public void start()
    {
        // Created before the task starts, so stop() already has the id to interrupt.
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
        connection.sendToBTS(new FileListRequest(scenarioId, parameters, fileSetId, nodeType));
        BtsMessage reply = connection.receiveFromBTS(scenarioId, 60000L);
        // Deleted before the reply is examined, so a timeout or an unexpected reply still frees
        // the scenario.
        connection.deleteScenario(scenarioId);
        if (reply instanceof FileSetResponse) {
            int resultCode = ((FileSetResponse) reply).getResultCode();
            if (resultCode == FileSetListener.SUCCESS_CODE) {
                listener.filesetTransferFinished();
            } else {
                listener.filesetTransferFailed(resultCode);
            }
        } else if (reply instanceof ErrorMessage2) {
            listener.filesetTransferFailed(FileSetListener.REJECTED_CODE);
        } else if (connection.isBTSConnected()) {
            listener.filesetTransferFailed(FileSetListener.NOT_CONNECTED_CODE);
        } else {
            listener.filesetTransferFailed(FileSetListener.CONNECTION_LOST_CODE);
        }
    }
}
