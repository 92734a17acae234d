package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Listener class for file transfer requests.
 */
public interface FileTransferListener
{

    public static final int FILE_SUCCESS = 36;
    public static final int FILE_SEND_FAILED = 37;
    public static final int FILE_NO_FILES = 66;
    public static final int FILE_REJECTED = 68;
    public static final int FILE_BUSY = 85;
    public static final int FILE_INTERRUPTED = 27;
    public static final int FILE_NOT_CONNECTED = 28;
    public static final int FILE_TIMEOUT = 30;
    public static final int FILE_LOST = 88;
    public static final int FILE_CODE_94 = 94;
    public static final int FILE_CODE_93 = 93;
    public static final int FILE_CODE_92 = 92;
    public static final int FILE_CODE_91 = 91;
    public static final int FILE_CODE_90 = 90;

    /**
     * Called when file transfer failed
     * @param errorCode error code of the transfer
     * @param resultCode Result code from BTS
     * @param resultCodeDesc Result code description from BTS
     */
    public void fileTransferFailed(int errorCode, int resultCode, String resultCodeDesc);

    /**
     * Called when file transfer is done
     * @param resultCode Result code from BTS
     * @param resultCodeDesc Result code description from BTS
     * @param filePath Path of the transferred file in the master side
     */
    public void fileTransferSucceeded(String filePath, int resultCode, String resultCodeDesc);

}
