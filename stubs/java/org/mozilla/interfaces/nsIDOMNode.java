/*
 * Stand-in for the JavaXPCOM interface nsIDOMNode of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIDOMNode extends nsISupports {
	nsIDOMNode appendChild(nsIDOMNode newChild);
	nsIDOMNode cloneNode(boolean deep);
	nsIDOMNamedNodeMap getAttributes();
	nsIDOMNodeList getChildNodes();
	nsIDOMNode getFirstChild();
	nsIDOMNode getLastChild();
	String getLocalName();
	String getNamespaceURI();
	nsIDOMNode getNextSibling();
	String getNodeName();
	int getNodeType();
	String getNodeValue();
	nsIDOMDocument getOwnerDocument();
	nsIDOMNode getParentNode();
	String getPrefix();
	nsIDOMNode getPreviousSibling();
	boolean hasAttributes();
	boolean hasChildNodes();
	nsIDOMNode insertBefore(nsIDOMNode newChild, nsIDOMNode refChild);
	boolean isSupported(String feature, String version);
	void normalize();
	nsIDOMNode removeChild(nsIDOMNode oldChild);
	nsIDOMNode replaceChild(nsIDOMNode newChild, nsIDOMNode oldChild);
	void setNodeValue(String nodeValue);
	void setPrefix(String prefix);
}
