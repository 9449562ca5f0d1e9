/*
 * Stand-in for the JavaXPCOM interface nsIEditor of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIEditor extends nsISupports {
	String outputToString(String formatType, long flags);
	nsISelectionController getSelectionController();
	int getFlags();
	void resetModificationCount();
	void beginningOfDocument();
	void endOfDocument();
	void addDocumentStateListener(nsIDocumentStateListener listener);
	void removeDocumentStateListener(nsIDocumentStateListener listener);
	boolean getDocumentModified();
	nsITransactionManager getTransactionManager();
	void beginTransaction();
	void endTransaction();
	void endPlaceHolderTransaction();
	nsISelection getSelection();
	nsIDOMDocument getDocument();
	void insertNode(nsIDOMNode node, nsIDOMNode parent, int position);
	nsIDOMNode createNode(String tag, nsIDOMNode parent, int position);
	void splitNode(nsIDOMNode existingRightNode, int offset, nsIDOMNode[] newLeftNode);
	void deleteNode(nsIDOMNode child);
	void setAttribute(nsIDOMElement element, String attribute, String value);
	void removeAttribute(nsIDOMElement element, String attribute);
	void undo(int count);
	void redo(int count);
	nsIInlineSpellChecker getInlineSpellChecker();
}
