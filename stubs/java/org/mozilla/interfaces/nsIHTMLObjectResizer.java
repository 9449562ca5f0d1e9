/*
 * Stand-in for the JavaXPCOM interface nsIHTMLObjectResizer of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIHTMLObjectResizer extends nsISupports {
	void setObjectResizingEnabled(boolean enabled);
	boolean getObjectResizingEnabled();
	nsIDOMElement getResizedObject();
	void hideResizers();
	void showResizers(nsIDOMElement resizedElement);
	void refreshResizers();
}
