/*
 * Stand-in for the JavaXPCOM interface nsIDOMNamedNodeMap of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIDOMNamedNodeMap extends nsISupports {
	long getLength();
	nsIDOMNode item(int index);
	nsIDOMNode getNamedItem(String name);
	nsIDOMNode removeNamedItem(String name);
	nsIDOMNode setNamedItem(nsIDOMNode arg);
	nsIDOMNode setNamedItemNS(nsIDOMNode arg);
	nsIDOMNode getNamedItemNS(String namespaceURI, String localName);
	nsIDOMNode removeNamedItemNS(String namespaceURI, String localName);
}
