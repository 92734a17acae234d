/*
 * Holds a file offer's int code, its long size and a FileTransferInfo under a message id.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BaseMessage;

public class FileOfferMessage extends BaseMessage {

    private final int code;

    private final long size;

    private final FileTransferInfo info;

    public FileOfferMessage(int id, int code, long size, FileTransferInfo info) {
        super(id);
        this.code = code;
        this.size = size;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    /**
     * getCode, getResult and getOfferMode all return the same code field, so any of them yields
     * the value passed as code, and changing that field changes all three.
     */
    public int getResult() {
        return code;
    }

    public int getOfferMode() {
        return code;
    }

    public long getSize() {
        return size;
    }

    public FileTransferInfo getInfo() {
        return info;
    }
}
