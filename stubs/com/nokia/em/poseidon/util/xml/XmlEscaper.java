// Stand-in for the platform's XML text escaper.
package com.nokia.em.poseidon.util.xml;

public final class XmlEscaper {

  /** The text with the five XML special characters written as entities. */
  public static String escape(String text) {
    StringBuilder out = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '&':
          out.append("&amp;");
          break;
        case '<':
          out.append("&lt;");
          break;
        case '>':
          out.append("&gt;");
          break;
        case '"':
          out.append("&quot;");
          break;
        case '\'':
          out.append("&apos;");
          break;
        default:
          out.append(c);
      }
    }
    return out.toString();
  }
}
