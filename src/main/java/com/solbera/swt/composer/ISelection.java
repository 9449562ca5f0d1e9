/*
 * Follows the browser selection model: an anchor and a focus, each a node plus an offset, and a
 * list of ranges indexed from zero to rangeCount minus one. The selection is collapsed when anchor
 * and focus coincide. Besides calls that move, extend or clear the selection, it carries editing
 * calls that act at it, such as deleting its content, inserting an element or pasting HTML. It
 * also has queries for the element that contains it and for other related elements.
 */
package com.solbera.swt.composer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ranges.Range;

/**
 * The selection of the document: its ranges, and the editing calls made at it.
 */
public interface ISelection {

	public Node getAnchorNode();

	public int getAnchorOffset();

	public Node getFocusNode();

	public int getFocusOffset();

	public boolean isCollapsed();

	public int rangeCount();

	public Range getRangeAt(int index);

	public void collapse(Node parentNode, int offset);

	public void extend(Node parentNode, int offset);

	public void collapseToStart();

	public void collapseToEnd();

	public boolean containsNode(Node node, boolean entirelyContained);

	public void selectAllChildren(Node parentNode);

	public void addRange(Range range);

	public void removeRange(Range range);

	public void removeAllRanges();

	public void deleteFromDocument();

	public void insertElement(Element element, boolean moveSelection);

	public void selectElement(Element element);

	public void pasteHTML(String html);

	public Element getSelectionContainer();

	public void setCaretAfterElement(Element element);

	public void scrollSelectionIntoView(boolean scrollToAnchor);

	public void beginningOfDocument();

	public void endOfDocument();

	public Element getResizedElement();

	public Element getSingleCellSelection();
}
