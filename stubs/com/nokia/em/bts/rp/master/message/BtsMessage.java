// Stand-in for the host program's BTS message base class: a message to or from one scenario of the BTS.
package com.nokia.em.bts.rp.master.message;

public class BtsMessage {

  public enum NodeType { BTS, TRS }

  private final int scenarioId;

  private final NodeType nodeType;

  public BtsMessage(int scenarioId) {
    this(scenarioId, NodeType.BTS);
  }

  public BtsMessage(int scenarioId, NodeType nodeType) {
    this.scenarioId = scenarioId;
    this.nodeType = nodeType;
  }

  public int getScenarioId() {
    return scenarioId;
  }

  public NodeType getNodeType() {
    return nodeType;
  }

  protected String buildBody() {
    return "";
  }
}
