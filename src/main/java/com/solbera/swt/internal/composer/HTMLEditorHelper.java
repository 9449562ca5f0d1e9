/*
 * Adapts a native editor to the HTML editing calls used by the composer. The constructor queries
 * the HTML editor interface once. The style-sheet, object-resizer, inline-table and
 * absolute-position interfaces are queried from it on first use and cached in fields, so later
 * calls reuse the same proxies. Most methods delegate one to one. A few catch XPCOMException and
 * map chosen error codes to a null result, rethrowing every other code.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsICollection;
import org.mozilla.interfaces.nsIContentFilter;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIEditor;
import org.mozilla.interfaces.nsIEditorStyleSheets;
import org.mozilla.interfaces.nsIHTMLAbsPosEditor;
import org.mozilla.interfaces.nsIHTMLEditor;
import org.mozilla.interfaces.nsIHTMLInlineTableEditor;
import org.mozilla.interfaces.nsIHTMLObjectResizer;
import org.mozilla.interfaces.nsIURIRefObject;
import org.mozilla.xpcom.XPCOMException;

public class HTMLEditorHelper extends EditorHelper {
	/**
	 * Set in the constructor and used by every delegating method.
	 */
	private nsIHTMLEditor htmlEditor;
	/**
	 * The next four fields are filled lazily by their getters; each stays null until its feature
	 * is first used.
	 */
	private nsIEditorStyleSheets styleSheets;
	private nsIHTMLObjectResizer objectResizer;
	private nsIHTMLInlineTableEditor inlineTableEditor;
	private nsIHTMLAbsPosEditor absPosEditor;
	
	public HTMLEditorHelper(nsIEditor editor){
		super(editor);
		
		// The HTML editor interface is requested here, so a failing query surfaces when the helper
		// is built rather than on a later call.
		htmlEditor = (nsIHTMLEditor) editor.queryInterface("{afc36593-5787-4420-93d9-b2c0ccbf0cad}");
	}
	
	private nsIEditorStyleSheets getStyleSheets() {
		if(styleSheets == null)
			styleSheets = (nsIEditorStyleSheets) htmlEditor.queryInterface("{4805e682-49b9-11d3-9ce4-ed60bd6cb5bc}");
		return styleSheets;
	}
	
	private nsIHTMLObjectResizer getObjectResizer() {
		if(objectResizer == null)
			objectResizer  = (nsIHTMLObjectResizer) htmlEditor.queryInterface("{b0338f6c-ded3-4c39-a953-56e8bae494f5}");
		return objectResizer;
	}
	
	private nsIHTMLInlineTableEditor getInlineTableEditor() {
		if( inlineTableEditor == null)
			inlineTableEditor = (nsIHTMLInlineTableEditor) htmlEditor.queryInterface("{eda2e65c-a758-451f-9b05-77cb8de74ed2}");
		return inlineTableEditor;
	}
	
	private nsIHTMLAbsPosEditor getAbsPosEditor() {
		if( absPosEditor == null)
			absPosEditor = (nsIHTMLAbsPosEditor) htmlEditor.queryInterface("{91375f52-20e6-4757-9835-eb04fabe5498}");
		return absPosEditor;
	}	

	public void rebuildDocumentFromSource(String s) {
		// Every exception is reported as a warning, which prints only while DEBUG is on, and is
		// thrown on, so callers can tell that the rebuild failed.
		try {
			htmlEditor.rebuildDocumentFromSource(s);
		} catch(Exception e) {
			/*
			 * XXX the editor fails to rebuild documents whose <body></body> tags are written in upper case.
			*/
			MozillaEmbed.doWarning("rebuildDocumentFromSource:XPCOM error #"+e.getMessage());
			MozillaEmbed.doWarning("Yep! Due mozilla editor bug change you <body></body> tag to lowercase!");
			throw e;
		}
	}


	/**
	 * Returns null when the editor reports the not-initialized code, so callers must handle a null
	 * container; any other error is rethrown.
	 */
	public nsIDOMElement getSelectionContainer() {
		try {
			return htmlEditor.getSelectionContainer();
		} catch (XPCOMException e) {
            // The error code is narrowed to int before the switch so it can match the negative
            // constants; for example, 2147500037 narrows to -2147467259.
            int errorcode = (int) e.errorcode;
            switch (errorcode) {
                case -1041039359: // NS_ERROR_NOT_INITIALIZED
                    return null;
                default:
                	throw e;
            }
		}
	}
	
	public void insertHTML(String string) {
		htmlEditor.insertHTML(string);
	}

	public void selectElement(nsIDOMElement element) {
		htmlEditor.selectElement(element);
	}
	
	public void setCaretAfterElement(nsIDOMElement element) {
		htmlEditor.setCaretAfterElement(element);
	}
	
	public boolean nodeIsBlock(nsIDOMNode node) {
		return htmlEditor.nodeIsBlock(node);
	}
	
	public void setDocumentTitle(String string) {
		htmlEditor.setDocumentTitle(string);
	}

	/**
	 * Both the not-initialized and the generic failure codes mean "no match" here and yield null;
	 * other codes propagate.
	 */
	public nsIDOMElement getElementOrParentByTagName(String tag, nsIDOMNode node) {
		try {
			return htmlEditor.getElementOrParentByTagName(tag, node);
		} catch (XPCOMException e) {
	            int errorcode = (int) e.errorcode;
	            switch (errorcode) {
	                case -1041039359: // NS_ERROR_NOT_INITIALIZED
	                case -2147467259: // NS_ERROR_FAILURE
	                	return null;
	                default:
	                	throw e;
	            }
		}
	}

	public void insertElementAtSelection(nsIDOMElement newElement, boolean deleteSelection) {
		htmlEditor.insertElementAtSelection(newElement, deleteSelection);
	}

	public void insertLinkAroundSelection(nsIDOMElement element) {
		htmlEditor.insertLinkAroundSelection(element);
	}

	public void addOverrideStyleSheet(String URL) {
		getStyleSheets().addOverrideStyleSheet(URL);
	}

	public void removeOverrideStyleSheet(String URL) {
		getStyleSheets().removeOverrideStyleSheet(URL);
	}

	public void enableStyleSheet(String URL, boolean enable) {
		getStyleSheets().enableStyleSheet(URL, enable);
	}

	public void replaceStyleSheet(String URL) {
		getStyleSheets().replaceStyleSheet(URL);
	}

	public void removeStyleSheet(String URL) {
		getStyleSheets().removeStyleSheet(URL);
	}

	public void addStyleSheet(String URL) {
		getStyleSheets().addStyleSheet(URL);
	}

	public void setObjectResizingEnabled(boolean enabled) {
		getObjectResizer().setObjectResizingEnabled(enabled);
	}

	public boolean getObjectResizingEnabled() {
		return getObjectResizer().getObjectResizingEnabled();
	}
	public nsIDOMElement getResizedObject() {
		return getObjectResizer().getResizedObject();
	}

	public void hideResizers() {
		getObjectResizer().hideResizers();
	}

	public void showResizersOnElement(nsIDOMElement element) {
		getObjectResizer().showResizers(element);
	}

	public void refreshResizers() {
		getObjectResizer().refreshResizers();
	}

	public void refreshGrabber() {
		// The grabber is refreshed only while the selection container is absolutely positioned;
		// otherwise the call does nothing.
		nsIHTMLAbsPosEditor abs = getAbsPosEditor();
		if(abs.getSelectionContainerAbsolutelyPositioned())
			abs.refreshGrabber();
	}

	public void hideGrabber() {
		// It is hidden only under the same condition as refreshGrabber.
		nsIHTMLAbsPosEditor abs = getAbsPosEditor();
		if(abs.getSelectionContainerAbsolutelyPositioned())
			abs.hideGrabber();
	}

	public void showGrabberOnElement(nsIDOMElement element) {
		getAbsPosEditor().showGrabberOnElement(element);
	}

	public nsIDOMElement getAbsolutelyPositionedSelectionContainer() {
		return getAbsPosEditor().getAbsolutelyPositionedSelectionContainer();
	}

	public void hideInlineTableEditingUI() {
		getInlineTableEditor().hideInlineTableEditingUI();
	}
	
	public void addInsertionListener(nsIContentFilter listener) {
		htmlEditor.addInsertionListener(listener);
	}

	public void removeInsertionListener(nsIContentFilter listener) {
		htmlEditor.removeInsertionListener(listener);
	}

	public void setParagraphFormat(String paragraphFormat) {
		htmlEditor.setParagraphFormat(paragraphFormat);
	}
	
	public String getParagraphFormat() {
	    // One-element array used as an out parameter for the mixed-state flag; its value is
	    // discarded and only the format string is returned.
	    boolean[] mixed = new boolean[1];
		try {
			return htmlEditor.getParagraphState(mixed);
		} catch (XPCOMException e) {
            int errorcode = (int) e.errorcode;
            switch (errorcode) {
                case -1041039359: // NS_ERROR_NOT_INITIALIZED
                    return null;
                default:
                	throw e;
            }
		}
	}

	public String getFontFace() {
	    // The out flag from the native call is ignored; the colour and highlight getters below
	    // follow the same pattern.
	    boolean[] firstOfSelectionHasProp = new boolean[1];
		return htmlEditor.getFontFaceState(firstOfSelectionHasProp);
	}

	public String getFontColor() {
	    boolean[] firstOfSelectionHasProp = new boolean[1];
		return htmlEditor.getFontColorState(firstOfSelectionHasProp);
	}

	public String getBackgroundColor() {
	    boolean[] firstOfSelectionHasProp = new boolean[1];
		return htmlEditor.getBackgroundColorState(firstOfSelectionHasProp);
	}
	public String getHighlightColor() {
	    boolean[] firstOfSelectionHasProp = new boolean[1];
		return htmlEditor.getHighlightColorState(firstOfSelectionHasProp);
	}
	public String getStyleClass() {
		// Reads the class attribute of the current selection container.
		return getSelectionContainer().getAttribute("class");
	}

	/**
	 * Pads the class list with spaces so that only whole words match. For class "a b c" and
	 * styleClass "b", " a b c " becomes " a c ". Removing gives "a c", and adding gives " a c b",
	 * trimmed to "a c b". The result is written through the inherited setAttribute.
	 */
	public void addOrRemoveStyleClass(String styleClass, boolean remove) {
		nsIDOMElement element = getSelectionContainer();
		String classes = (" " + element.getAttribute("class") + " ").replace(" " + styleClass + " ", " ");
		setAttribute(element, "class", (remove ? classes : classes + styleClass).trim());
	}

	/**
	 * Copies the native collection into an array of the same size, with the count narrowed to int.
	 * Each element is queried for nsIURIRefObject.
	 */
	public nsIURIRefObject[] getLinkedObjects() {
        nsICollection collection = htmlEditor.getLinkedObjects();
        int count = (int) collection.count();
        // Because count is narrowed to int, the array has exactly the size reported by the native
        // collection.
        nsIURIRefObject result[] = new nsIURIRefObject[count];
        for(int i=0;i<count;i++){
        	result[i] = (nsIURIRefObject) collection.getElementAt(i).queryInterface("{2226927e-1dd2-11b2-b57f-faab47288563}");
        }
        return result;
	}

	public void updateBaseURL() {
		htmlEditor.updateBaseURL();
	}

	public boolean isAnonymousElement(nsIDOMElement node) {
		return htmlEditor.isAnonymousElement(node);
	}

	public boolean isLocalDND() {
		System.err.println("TODO: isLocalDND()");
		return false;
	}
	
	public nsIDOMElement createAnonymousElement(String tag, nsIDOMNode parent, String anonclass, boolean isCreateHidden) {
		return htmlEditor.createAnonymousElement(tag, parent, anonclass, isCreateHidden);
	}
}
