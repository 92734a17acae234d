package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 *	Interface to report delivery progress of FileSet.
 *
 */
public interface FileSetListener
{
    /** Transfer successfully finished. */
    public static final int SUCCESS_CODE = 36;
    /** File set request could not be sent. */
    public static final int SEND_FAILED_CODE = 37;
    /** File set response contains no files. */
    public static final int NO_FILES_CODE = 66;
    public static final int INTERRUPTED_CODE = 27;
    /** No expected response received while BTS is connected. */
    public static final int NOT_CONNECTED_CODE = 28;
    /** No expected response received and BTS is not connected. */
    public static final int CONNECTION_LOST_CODE = 87;
    /** Tool is busy. */
    public static final int BUSY_CODE = 85;
    /** Request rejected. */
    public static final int REJECTED_CODE = 68;
    
    /**
     * Called if a file transfer has been started
     * @param path name of file
     */
    public void fileTransferStarted(String path);
    
    /**
     * Called if a file could not be transmitted
     * @param fileName name of file
     */
    public void fileTransferFailed(String fileName);

    /**
     * Called if a file has been transmitted successfully
     * @param fileName local path of file
     * @param originalFileName BTS path of file
     */
    public void fileTransferSucceeded(String fileName, String originalFileName);

    /**
     * Called if a file has been transmitted successfully
     * @param fileName local path of file
     * @param originalFileName BTS path of file
     * @param resultCode transfer result
     */
    public void fileTransferSucceeded(String fileName, String originalFileName, int resultCode);

    
    /**
     * Called if all files have been transmitted.
     */
    public void filesetTransferFinished();

    
    /**
     * Called if error occured.
     * 
     * @param resultCode error code
     */
    public void filesetTransferFailed(int resultCode);
}
