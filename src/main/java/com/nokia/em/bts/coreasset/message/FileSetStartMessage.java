/*
 * Names a file set by int id and by string name for the scenario id and node type it is sent
 * under; both values are final.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class FileSetStartMessage extends BtsMessage
{
    private final int fileSetId;

    private final String fileSetName;

    public FileSetStartMessage(int scenarioId, int fileSetId, String fileSetName, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.fileSetId = fileSetId;
        this.fileSetName = fileSetName;
    }
}
