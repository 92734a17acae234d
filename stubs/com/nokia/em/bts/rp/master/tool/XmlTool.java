// Stand-in for the host program's XML writer, on the JDK's DOM.
package com.nokia.em.bts.rp.master.tool;

import org.w3c.dom.Node;

public final class XmlTool {

  public static String serialize(Node node) {
    return XmlTools.nodeToString(node);
  }
}
