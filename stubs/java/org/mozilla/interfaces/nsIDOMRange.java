/*
 * Stand-in for the JavaXPCOM interface nsIDOMRange of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIDOMRange extends nsISupports {
	nsIDOMNode getStartContainer();
	int getStartOffset();
	nsIDOMNode getEndContainer();
	int getEndOffset();
	boolean getCollapsed();
	nsIDOMNode getCommonAncestorContainer();
	void setStart(nsIDOMNode refNode, int offset);
	void setEnd(nsIDOMNode refNode, int offset);
	void setStartBefore(nsIDOMNode refNode);
	void setStartAfter(nsIDOMNode refNode);
	void setEndBefore(nsIDOMNode refNode);
	void setEndAfter(nsIDOMNode refNode);
	void collapse(boolean toStart);
	void selectNode(nsIDOMNode refNode);
	void selectNodeContents(nsIDOMNode refNode);
	short compareBoundaryPoints(short how, nsIDOMRange sourceRange);
	void deleteContents();
	nsIDOMDocumentFragment extractContents();
	nsIDOMDocumentFragment cloneContents();
	void insertNode(nsIDOMNode newNode);
	void surroundContents(nsIDOMNode newParent);
	nsIDOMRange cloneRange();
	void detach();
}
