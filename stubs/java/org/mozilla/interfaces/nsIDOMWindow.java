/*
 * Stand-in for the JavaXPCOM interface nsIDOMWindow of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIDOMWindow extends nsISupports {
	nsIDOMDocument getDocument();
	int getScrollX();
	int getScrollY();
	float getTextZoom();
	void setTextZoom(float textZoom);
}
