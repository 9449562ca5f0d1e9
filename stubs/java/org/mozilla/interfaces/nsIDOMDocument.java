/*
 * Stand-in for the JavaXPCOM interface nsIDOMDocument of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIDOMDocument extends nsIDOMNode {
	nsIDOMAttr createAttribute(String name);
	nsIDOMAttr createAttributeNS(String namespaceURI, String qualifiedName);
	nsIDOMCDATASection createCDATASection(String data);
	nsIDOMComment createComment(String data);
	nsIDOMDocumentFragment createDocumentFragment();
	nsIDOMElement createElement(String tagName);
	nsIDOMElement createElementNS(String namespaceURI, String qualifiedName);
	nsIDOMEntityReference createEntityReference(String name);
	nsIDOMProcessingInstruction createProcessingInstruction(String target, String data);
	nsIDOMText createTextNode(String data);
	nsIDOMDocumentType getDoctype();
	nsIDOMElement getDocumentElement();
	nsIDOMElement getElementById(String elementId);
	nsIDOMNodeList getElementsByTagName(String tagname);
	nsIDOMNodeList getElementsByTagNameNS(String namespaceURI, String localName);
	nsIDOMDOMImplementation getImplementation();
	nsIDOMNode importNode(nsIDOMNode importedNode, boolean deep);
}
