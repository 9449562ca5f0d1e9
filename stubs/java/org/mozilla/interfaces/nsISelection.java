/*
 * Stand-in for the JavaXPCOM interface nsISelection of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsISelection extends nsISupports {
	nsIDOMNode getAnchorNode();
	int getAnchorOffset();
	nsIDOMNode getFocusNode();
	int getFocusOffset();
	boolean getIsCollapsed();
	int getRangeCount();
	nsIDOMRange getRangeAt(int index);
	void collapse(nsIDOMNode parentNode, int offset);
	void extend(nsIDOMNode parentNode, int offset);
	void collapseToStart();
	void collapseToEnd();
	boolean containsNode(nsIDOMNode node, boolean entirelyContained);
	void selectAllChildren(nsIDOMNode parentNode);
	void addRange(nsIDOMRange range);
	void removeRange(nsIDOMRange range);
	void removeAllRanges();
	void deleteFromDocument();
}
