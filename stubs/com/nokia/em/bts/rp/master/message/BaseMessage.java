// Stand-in for the host program's base class of the replies the BTS sends; keeps the raw XML it was parsed from.
package com.nokia.em.bts.rp.master.message;

import org.w3c.dom.Node;

public class BaseMessage extends BtsMessage {

  private String content;

  private String header;

  private Node root;

  public BaseMessage(int scenarioId) {
    super(scenarioId);
  }

  public BaseMessage(int scenarioId, NodeType nodeType) {
    super(scenarioId, nodeType);
  }

  protected void setContent(String content) {
    this.content = content;
  }

  protected String getContent() {
    return content;
  }

  protected void setHeader(String header) {
    this.header = header;
  }

  protected void setRoot(Node root) {
    this.root = root;
  }
}
