package com.nokia.em.bts.coreasset.scenario.fileoperation;

public class NoOpFileTransferListener implements FileTransferListener
{

    public NoOpFileTransferListener()
    {
        super();
    }

    @Override
    public void fileTransferFailed(int errno, int bfId, String bfStatusMsg)
    {
        //NOOP: Need to implement from interface.
    }

    @Override
    public void fileTransferSucceeded(String filePath, int bfId, String bfIdDesc)
    {
        //NOOP: Need to implement from interface.
    }

}
