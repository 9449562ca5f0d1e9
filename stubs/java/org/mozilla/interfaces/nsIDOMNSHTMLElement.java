/*
 * Stand-in for the JavaXPCOM interface nsIDOMNSHTMLElement of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIDOMNSHTMLElement extends nsISupports {
	String getInnerHTML();
	void setInnerHTML(String innerHTML);
	int getOffsetTop();
	int getOffsetLeft();
	int getOffsetWidth();
	int getOffsetHeight();
}
