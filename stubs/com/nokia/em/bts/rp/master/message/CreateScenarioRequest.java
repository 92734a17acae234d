// Stand-in for the host program's request to create a scenario on a node at an address.
package com.nokia.em.bts.rp.master.message;

public class CreateScenarioRequest extends BtsMessage {

  private final String address;

  public CreateScenarioRequest(int scenarioId, String address, NodeType nodeType) {
    super(scenarioId, nodeType);
    this.address = address;
  }
}
