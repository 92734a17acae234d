/*
 * Wraps the FileTransferInfo of a licence transfer with the scenario id and node type; the info
 * object is held by reference as passed.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;

public class LicenceTransferRequest extends BtsMessage
{
    private final FileTransferInfo transferInfo;

    public LicenceTransferRequest(int scenarioId, FileTransferInfo transferInfo, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.transferInfo = transferInfo;
    }
}
