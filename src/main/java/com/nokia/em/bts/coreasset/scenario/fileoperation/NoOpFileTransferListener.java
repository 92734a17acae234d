package com.nokia.em.bts.coreasset.scenario.fileoperation;

public class NoOpFileTransferListener implements FileTransferListener
{

    public NoOpFileTransferListener()
    {
        super();
    }

    @Override
    public void fileTransferFailed(int errorCode, int resultCode, String resultCodeDesc)
    {
        //NOOP: Need to implement from interface.
    }

    @Override
    public void fileTransferSucceeded(String filePath, int resultCode, String resultCodeDesc)
    {
        //NOOP: Need to implement from interface.
    }

}
