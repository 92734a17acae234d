package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.coreasset.scenario.RequestCallback;

/**
 * Listener for a file operation on a memory range of the BTS.
 */
public interface FileOperationMode extends RequestCallback
{
}
