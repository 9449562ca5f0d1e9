/*
 * Stand-in for the JavaXPCOM interface nsISelectionListener of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsISelectionListener extends nsISupports {
	void notifySelectionChanged(nsIDOMDocument doc, nsISelection sel, short reason);
}
