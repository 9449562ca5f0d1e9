/*
 * Stand-in for the JavaXPCOM interface nsIDOMEventTarget of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIDOMEventTarget extends nsISupports {
	void addEventListener(String type, nsIDOMEventListener listener, boolean useCapture);
	void removeEventListener(String type, nsIDOMEventListener listener, boolean useCapture);
}
