/*
 * Stand-in for the JavaXPCOM interface nsISelectionPrivate of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsISelectionPrivate extends nsISupports {
	void addSelectionListener(nsISelectionListener listener);
	void removeSelectionListener(nsISelectionListener listener);
}
