/*
 * Stand-in for the JavaXPCOM interface nsIDOMNodeList of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIDOMNodeList extends nsISupports {
	long getLength();
	nsIDOMNode item(long index);
}
