/*
 * Stand-in for the JavaXPCOM interface nsIDOMElement of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIDOMElement extends nsIDOMNode {
	String getAttribute(String name);
	void removeAttributeNS(String namespaceURI, String localName);
	void setAttribute(String name, String value);
	boolean hasAttributeNS(String namespaceURI, String localName);
	nsIDOMAttr getAttributeNode(String name);
	nsIDOMAttr removeAttributeNode(nsIDOMAttr oldAttr);
	nsIDOMAttr setAttributeNode(nsIDOMAttr newAttr);
	nsIDOMAttr setAttributeNodeNS(nsIDOMAttr newAttr);
	nsIDOMNodeList getElementsByTagName(String name);
	String getTagName();
	void removeAttribute(String name);
	boolean hasAttribute(String name);
}
