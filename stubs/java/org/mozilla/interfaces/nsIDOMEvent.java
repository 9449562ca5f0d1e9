/*
 * Stand-in for the JavaXPCOM interface nsIDOMEvent of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIDOMEvent extends nsISupports {
	String getType();
	nsIDOMEventTarget getTarget();
}
