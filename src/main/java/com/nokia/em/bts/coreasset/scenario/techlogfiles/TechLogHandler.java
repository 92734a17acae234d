/*
 * Each result comes in two forms, a list of TechLogConfig entries or an int code, for the file
 * list, the status and the error reports.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.List;

/**
 * Callback of the tech log file list and status requests: the host implements it.
 */
public interface TechLogHandler {

	void onTechLogFiles(List<TechLogConfig> techLogFiles);

	void onFailure(int errorCode);

	void reportStatus(List<TechLogConfig> techLogFiles);

	void reportStatus(int code);

	void reportError(List<TechLogConfig> techLogFiles);

	void reportError(int errorCode);
}
