/*
 * Carries a directory string and a list of file names with the scenario id and node type; the list
 * is kept as passed.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.List;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class TechLogRequest extends BtsMessage
{
    private final String directory;

    private final List<String> fileNames;

    public TechLogRequest(int scenarioId, String directory, List<String> fileNames, NodeType nodeType)
    {
        super(scenarioId, nodeType);
        this.directory = directory;
        this.fileNames = fileNames;
    }
}
