package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Listener for a file operation on a memory range of the BTS.
 */
public interface FileOperationMode
{
    /**
     * Called when the BTS accepted the file operation.
     */
    public void fileOperationSucceeded();

    /**
     * Called when the file operation failed.
     * @param resultCode error code from the BTS, or a code of {@link FileTransferListener}
     */
    public void fileOperationFailed(int resultCode);
}
