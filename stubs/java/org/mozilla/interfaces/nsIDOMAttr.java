/*
 * Stand-in for the JavaXPCOM interface nsIDOMAttr of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIDOMAttr extends nsIDOMNode {
	String getName();
	boolean getSpecified();
	String getValue();
	void setValue(String value);
	nsIDOMElement getOwnerElement();
}
