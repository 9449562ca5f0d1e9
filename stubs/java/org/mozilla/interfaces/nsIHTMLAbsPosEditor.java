/*
 * Stand-in for the JavaXPCOM interface nsIHTMLAbsPosEditor of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIHTMLAbsPosEditor extends nsISupports {
	boolean getSelectionContainerAbsolutelyPositioned();
	void refreshGrabber();
	void hideGrabber();
	void showGrabberOnElement(nsIDOMElement element);
	nsIDOMElement getAbsolutelyPositionedSelectionContainer();
}
