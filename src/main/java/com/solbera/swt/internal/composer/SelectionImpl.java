/*
 * Presents a Gecko nsISelection through the composer's ISelection interface. Reads of nodes and
 * ranges wrap the Gecko objects in NodeImpl or RangeImpl, and ElementCreator supplies the Node
 * that callers see. Changes unwrap those same classes back to their Gecko objects. Editor-level
 * actions such as inserting, pasting or caret moves go to the GeckoEditor instead of the raw
 * selection. Equality and hashing use a cached nsISupports view, so two wrappers of one Gecko
 * selection compare equal.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.composer.ISelection;
import com.solbera.swt.internal.composer.dom.ElementCreator;

import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.interfaces.nsISelection;
import org.mozilla.interfaces.nsISupports;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ranges.Range;

final class SelectionImpl implements ISelection {
	private GeckoEditor editor;
	private nsISelection selection;
	private nsISupports support;

	SelectionImpl(GeckoEditor editor, nsISelection selection) {
		this.selection = selection;
		this.editor = editor;
	}

	/**
	 * Queries nsISupports once and caches it in support. equals and hashCode compare this object
	 * rather than Java identity.
	 */
	public nsISupports getSupport() {
		if (support == null) {
			support = selection.queryInterface(nsISupports.NS_ISUPPORTS_IID);
		}
		return support;
	}

	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof SelectionImpl))
			return false;
		return getSupport().equals(((SelectionImpl) obj).getSupport());
	}

	public int hashCode() {
		return getSupport().hashCode();
	}

	public String toString() {
		return selection.toString();
	}

	public Node getAnchorNode() {
		nsIDOMNode domNode = selection.getAnchorNode();
		// A null anchor gives null. Otherwise the raw node is wrapped in NodeImpl and passed
		// through ElementCreator, which returns the Node handed to callers. getFocusNode works the
		// same way.
		return domNode == null ? null : ElementCreator.createElement(new NodeImpl(editor, domNode));
	}

	public int getAnchorOffset() {
		return selection.getAnchorOffset();
	}

	public Node getFocusNode() {
		nsIDOMNode domNode = selection.getFocusNode();
		return domNode == null ? null : ElementCreator.createElement(new NodeImpl(editor, domNode));
	}

	public int getFocusOffset() {
		return selection.getFocusOffset();
	}

	public boolean isCollapsed() {
		return selection.getIsCollapsed();
	}

	public int rangeCount() {
		return selection.getRangeCount();
	}

	public Range getRangeAt(int index) {
		nsIDOMRange range = selection.getRangeAt(index);
		// A null range from Gecko is reported as INVALID_ACCESS_ERR instead of being returned as
		// null.
		if (range == null)
			throw new DOMException(DOMException.INVALID_ACCESS_ERR, "call failed");

		return new RangeImpl(editor, range);
	}
	
	public void collapse(Node parentNode, int offset) {
		// parentNode must be a NodeImpl from this layer because its node field is passed to Gecko;
		// any other Node implementation fails the cast. extend, containsNode and selectAllChildren
		// have the same precondition.
		selection.collapse(((NodeImpl) parentNode).node, offset);
	}

	public void extend(Node parentNode, int offset) {
		selection.extend(((NodeImpl) parentNode).node, offset);
	}

	public void collapseToStart() {
		selection.collapseToStart();
	}

	public void collapseToEnd() {
		selection.collapseToEnd();
	}

	public boolean containsNode(Node node, boolean entirelyContained) {
		return selection.containsNode(((NodeImpl)node).node, entirelyContained);
	}

	public void selectAllChildren(Node parentNode) {
		selection.selectAllChildren(((NodeImpl) parentNode).node);
	}

	public void addRange(Range range) {
		// Only RangeImpl instances are accepted; the Gecko range they wrap is what gets added or
		// removed.
		selection.addRange(((RangeImpl) range).range);
	}

	public void removeRange(Range range) {
		selection.removeRange(((RangeImpl) range).range);	
	}

	public void removeAllRanges() {
		selection.removeAllRanges();
	}

	public void deleteFromDocument() {
		selection.deleteFromDocument();
	}
	
	/**
	 * This method and the ones below act through the editor on its current selection, not through
	 * the nsISelection field.
	 */
	public void insertElement(Element element, boolean moveSelection) {
		editor.insertElementAtSelection(element, moveSelection);		
	}

	public void selectElement(Element element) {
		editor.selectElement(element);
	}
	
	public void pasteHTML(String html) {
		editor.pasteHTML(html);		
	}

	public Element getSelectionContainer() {
		return editor.getSelectionContainer();
	}

	public void setCaretAfterElement(Element element) {
		editor.setCaretAfterElement(element);
	}

	public void scrollSelectionIntoView(boolean scrollToAnchor) {
		editor.scrollSelectionIntoView(scrollToAnchor);
	}

	public void beginningOfDocument() {
		editor.beginningOfDocument();
	}

	public void endOfDocument() {
		editor.endOfDocument();
	}
	
	public Element getResizedElement() {
		return editor.getResizedElement();
	}

	public Element getSingleCellSelection() {
		return editor.getSingleCellSelection();
	}
	
	public String print() {
		// For two ranges this builds a string such as "Selection: [2] (0,5)(3,3)", giving each
		// range's start and end offsets but not their containers.
		StringBuffer sb = new StringBuffer("Selection: [");
		int count = selection.getRangeCount();
		
		sb.append(count).append("] ");		
		for (int k = 0; k < count; ++k) {
			nsIDOMRange range = selection.getRangeAt(k);
			sb.append('(');
			sb.append(range.getStartOffset()).append(',');
			sb.append(range.getEndOffset()).append(')');
		}
		return sb.toString();
	}

}
