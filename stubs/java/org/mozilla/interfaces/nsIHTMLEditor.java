/*
 * Stand-in for the JavaXPCOM interface nsIHTMLEditor of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIHTMLEditor extends nsISupports {
	void rebuildDocumentFromSource(String sourceString);
	nsIDOMElement getSelectionContainer();
	void insertHTML(String inputString);
	void selectElement(nsIDOMElement element);
	void setCaretAfterElement(nsIDOMElement element);
	boolean nodeIsBlock(nsIDOMNode node);
	void setDocumentTitle(String title);
	nsIDOMElement getElementOrParentByTagName(String tagName, nsIDOMNode node);
	void insertElementAtSelection(nsIDOMElement element, boolean deleteSelection);
	void insertLinkAroundSelection(nsIDOMElement anchorElement);
	void addInsertionListener(nsIContentFilter filter);
	void removeInsertionListener(nsIContentFilter filter);
	void setParagraphFormat(String paragraphFormat);
	String getParagraphState(boolean[] mixed);
	String getFontFaceState(boolean[] mixed);
	String getFontColorState(boolean[] mixed);
	String getBackgroundColorState(boolean[] mixed);
	String getHighlightColorState(boolean[] mixed);
	nsICollection getLinkedObjects();
	void updateBaseURL();
	boolean isAnonymousElement(nsIDOMElement element);
	nsIDOMElement createAnonymousElement(String tag, nsIDOMNode parentNode, String anonClass, boolean isCreatedHidden);
}
