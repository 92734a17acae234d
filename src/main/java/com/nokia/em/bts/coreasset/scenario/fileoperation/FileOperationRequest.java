package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Listener for a file operation on a list of BTS files; reports like a file set transfer.
 */
public interface FileOperationRequest extends FileSetListener
{
}
