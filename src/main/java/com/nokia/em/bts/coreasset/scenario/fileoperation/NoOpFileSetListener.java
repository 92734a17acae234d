/*
 * FileSetListener whose every callback does nothing, for callers that must pass a listener but
 * ignore file and file set transfer results.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Has no fields, so one instance can be shared among transfers.
 */
public class NoOpFileSetListener implements FileSetListener
{

    public NoOpFileSetListener()
    {
        super();
    }

    @Override
    public void fileTransferStarted(String path)
    {
        //NOOP: Need to implement from interface.
    }

    @Override
    public void fileTransferFailed(String fileName)
    {
        //NOOP: Need to implement from interface.
    }

    @Override
    public void fileTransferSucceeded(String fileName, String originalFileName)
    {
        //NOOP: Need to implement from interface.
    }

    @Override
    public void fileTransferSucceeded(String fileName, String originalFileName, int resultCode)
    {
        //NOOP: Need to implement from interface.
    }

    @Override
    public void filesetTransferFinished()
    {
        //NOOP: Need to implement from interface.
    }

    /**
     * Failure codes are dropped too, so a failed file set goes unreported with this listener.
     */
    @Override
    public void filesetTransferFailed(int resultCode)
    {
        //NOOP: Need to implement from interface.
    }
}
