// Stand-in for the host program's file list message: names the files of a transfer with an action code; the BTS also answers with it.
package com.nokia.em.bts.rp.master.message;

import java.util.Arrays;
import java.util.List;

public class FileListRequest extends BtsMessage {

  private final List<String> fileNames;

  // The action sent (setStatus and setAction change it); as a reply, the reply code.
  private int action;

  private int infoCode;

  private String infoText;

  public FileListRequest(int scenarioId, String[] fileNames) {
    this(scenarioId, Arrays.asList(fileNames));
  }

  public FileListRequest(int scenarioId, String[] fileNames, int action) {
    this(scenarioId, Arrays.asList(fileNames), action);
  }

  public FileListRequest(int scenarioId, List<String> fileNames) {
    super(scenarioId);
    this.fileNames = fileNames;
  }

  public FileListRequest(int scenarioId, List<String> fileNames, int action) {
    this(scenarioId, fileNames);
    this.action = action;
  }

  public FileListRequest(int scenarioId, List<String> fileNames, int action, NodeType nodeType) {
    super(scenarioId, nodeType);
    this.fileNames = fileNames;
    this.action = action;
  }

  /** The BTS's reply. */
  public FileListRequest(int scenarioId, int replyCode, int infoCode, String infoText) {
    this(scenarioId, (List<String>) null, replyCode);
    this.infoCode = infoCode;
    this.infoText = infoText;
  }

  public void setAction(int action) {
    this.action = action;
  }

  public List<String> getFileNames() {
    return fileNames;
  }

  public int getReplyCode() {
    return action;
  }

  public int getInfoCode() {
    return infoCode;
  }

  public String getInfoText() {
    return infoText;
  }
}
