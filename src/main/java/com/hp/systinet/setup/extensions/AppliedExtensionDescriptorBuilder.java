/*
 * Builds an in-memory DOM tree whose root element is "extensions". Each call to extension()
 * appends one extension element to it. getResultDocument returns the live document, so later calls
 * still change it.
 */
package com.hp.systinet.setup.extensions;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class AppliedExtensionDescriptorBuilder {

  private Document document;
  private Element root;

  AppliedExtensionDescriptorBuilder() {
    DocumentBuilder builder;
    try {
      builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      // A parser configuration failure is rethrown unchecked, so the constructor declares no
      // exception.
      throw new RuntimeException(e);
    }

    document = builder.newDocument();
    root = document.createElement("extensions");
    document.appendChild(root);
  }

  /**
   * Null arguments become empty strings, so every element always has all three attributes plus
   * name and description children. For example, extension(null, "1.0", null, "A", null) gives
   * uri="", version="1.0", timestamp="", name "A" and an empty description.
   */
  void extension(String uri, String version, String timestamp, String name, String description) {
    Element nodeExtension = document.createElement("extension");
    nodeExtension.setAttribute("uri", uri == null ? "" : uri);
    nodeExtension.setAttribute("timestamp", timestamp == null ? "" : timestamp);
    nodeExtension.setAttribute("version", version == null ? "" : version);

    Node nodeName = document.createElement("name");
    nodeExtension.appendChild(nodeName);
    nodeName.appendChild(document.createTextNode(name == null ? "" : name));

    Node nodeDesc = document.createElement("description");
    nodeDesc.appendChild(document.createTextNode(description == null ? "" : description));
    nodeExtension.appendChild(nodeDesc);

    root.appendChild(nodeExtension);
  }

  public Document getResultDocument() {
    return document;
  }


}
