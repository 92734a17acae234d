// Stand-in for the host program's XML helpers, on the JDK's DOM: read XML files (null on error), unpack archives, write nodes.
package com.nokia.em.bts.rp.master.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class XmlTools {

  private static final int[] GZIP_MAGIC = { 0x1f, 0x8b };

  private static final int[] ZIP_MAGIC = { 'P', 'K', 3, 4 };

  /** The root element of the XML file, or null if it cannot be read. */
  public static Element readRootElement(String fileName) {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName)).getDocumentElement();
    } catch (Exception e) {
      return null;
    }
  }

  /** The file itself, or for a gzip or zip file its (first) content in a temporary file; null if it cannot be unpacked. */
  public static File toXmlFile(File file) {
    if (!isGzipFile(file) && !isZipFile(file)) {
      return file;
    }
    try (InputStream in = new FileInputStream(file)) {
      InputStream content;
      if (isGzipFile(file)) {
        content = new GZIPInputStream(in);
      } else {
        ZipInputStream zip = new ZipInputStream(in);
        if (zip.getNextEntry() == null) {
          return null;
        }
        content = zip;
      }
      File xmlFile = File.createTempFile("xml", null);
      xmlFile.deleteOnExit();
      try (OutputStream out = new FileOutputStream(xmlFile)) {
        content.transferTo(out);
      }
      return xmlFile;
    } catch (IOException e) {
      return null;
    }
  }

  public static boolean isGzipFile(File file) {
    return startsWith(file, GZIP_MAGIC);
  }

  public static boolean isZipFile(File file) {
    return startsWith(file, ZIP_MAGIC);
  }

  private static boolean startsWith(File file, int[] magic) {
    try (InputStream in = new FileInputStream(file)) {
      for (int b : magic) {
        if (in.read() != b) {
          return false;
        }
      }
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /** The node written as XML text, or null if it cannot be written. */
  public static String nodeToString(Node node) {
    try {
      StringWriter out = new StringWriter();
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new StreamResult(out));
      return out.toString();
    } catch (TransformerException e) {
      return null;
    }
  }

  public static String readText(Node node) {
    return node.getTextContent();
  }

  public static String parseHeader(Node node) {
    return node.getNodeName();
  }

  /** A deep copy of the node. */
  public static Node readXml(Node node) {
    return node.cloneNode(true);
  }
}
