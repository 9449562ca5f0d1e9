/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the editor's
 * selection, a list of JDK DOM ranges (which follow the document's changes) with an anchor and a
 * focus. After each change its listeners hear notifySelectionChanged with the reason the engine
 * set: 2 mouse down, 8 key press, 16 select all, 0 a change made through the API.
 */
package gecko;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.interfaces.*;
import org.w3c.dom.Node;
import org.w3c.dom.ranges.DocumentRange;
import org.w3c.dom.ranges.Range;

class Selection extends Supports implements nsISelection, nsISelectionPrivate {
	static final short MOUSE_DOWN = 2, KEY_PRESS = 8, SELECT_ALL = 16;

	private final DomDocument document;
	final List<Range> ranges = new ArrayList<>();
	private boolean backward;
	private final List<nsISelectionListener> listeners = new ArrayList<>();
	/** The reason the next notification gives. */
	short reason;

	Selection(DomDocument document) {
		this.document = document;
	}

	Range newRange(Node node, int offset) {
		Range range = ((DocumentRange) document.doc()).createRange();
		range.setStart(node, offset);
		range.collapse(true);
		return range;
	}

	/**
	 * Where (a, aOffset) lies against (b, bOffset): below 0 before it, 0 at it, above 0 after it.
	 */
	int compare(Node a, int aOffset, Node b, int bOffset) {
		Range first = newRange(a, aOffset), second = newRange(b, bOffset);
		try {
			return first.compareBoundaryPoints(Range.START_TO_START, second);
		} finally {
			first.detach();
			second.detach();
		}
	}

	private Range last() {
		return ranges.isEmpty() ? null : ranges.get(ranges.size() - 1);
	}

	/**
	 * Makes the range the only one, with the focus at its end (or at its start when backward).
	 */
	void set(Range range, boolean backward) {
		ranges.clear();
		ranges.add(range);
		this.backward = backward;
		changed();
	}

	void changed() {
		short why = reason;
		reason = 0;
		for (nsISelectionListener listener : new ArrayList<>(listeners))
			listener.notifySelectionChanged(document, this, why);
	}

	public nsIDOMNode getAnchorNode() {
		Range range = last();
		return range == null ? null : DomNode.wrap(backward ? range.getEndContainer() : range.getStartContainer());
	}

	public int getAnchorOffset() {
		Range range = last();
		return range == null ? 0 : backward ? range.getEndOffset() : range.getStartOffset();
	}

	public nsIDOMNode getFocusNode() {
		Range range = last();
		return range == null ? null : DomNode.wrap(backward ? range.getStartContainer() : range.getEndContainer());
	}

	public int getFocusOffset() {
		Range range = last();
		return range == null ? 0 : backward ? range.getStartOffset() : range.getEndOffset();
	}

	public boolean getIsCollapsed() {
		for (Range range : ranges) if (!range.getCollapsed()) return false;
		return true;
	}

	public int getRangeCount() {
		return ranges.size();
	}

	public nsIDOMRange getRangeAt(int index) {
		// An index out of range gives null here, while Gecko's getRangeAt fails with
		// NS_ERROR_INVALID_ARG.
		return index >= 0 && index < ranges.size() ? new DomRange(ranges.get(index)) : null;
	}

	public void collapse(nsIDOMNode parentNode, int offset) {
		set(newRange(DomNode.unwrap(parentNode), offset), false);
	}

	public void extend(nsIDOMNode parentNode, int offset) {
		Node node = DomNode.unwrap(parentNode);
		Node anchor = DomNode.unwrap(getAnchorNode());
		int anchorOffset = getAnchorOffset();
		// With no range to give an anchor, extend collapses at the given point here, while Gecko's
		// extend fails because there is nothing to extend from.
		if (anchor == null) {
			collapse(parentNode, offset);
			return;
		}
		boolean before = compare(node, offset, anchor, anchorOffset) < 0;
		Range range = newRange(before ? node : anchor, before ? offset : anchorOffset);
		range.setEnd(before ? anchor : node, before ? anchorOffset : offset);
		ranges.remove(last());
		ranges.add(range);
		backward = before;
		changed();
	}

	public void collapseToStart() {
		// With no range, collapseToStart and collapseToEnd do nothing here, while Gecko's fail.
		if (!ranges.isEmpty()) set(newRange(ranges.get(0).getStartContainer(), ranges.get(0).getStartOffset()), false);
	}

	public void collapseToEnd() {
		if (!ranges.isEmpty()) set(newRange(last().getEndContainer(), last().getEndOffset()), false);
	}

	/**
	 * A node is in a range entirely when both its edges are inside it, partly when the two overlap.
	 */
	public boolean containsNode(nsIDOMNode domNode, boolean entirelyContained) {
		Node node = DomNode.unwrap(domNode);
		Node parent = node.getParentNode();
		if (parent == null) return false;
		int index = EditorBase.indexOf(node);
		for (Range range : ranges) {
			int start = compare(parent, index, range.getStartContainer(), range.getStartOffset());
			int end = compare(parent, index + 1, range.getEndContainer(), range.getEndOffset());
			if (entirelyContained ? start >= 0 && end <= 0
					: compare(parent, index + 1, range.getStartContainer(), range.getStartOffset()) > 0
							&& compare(parent, index, range.getEndContainer(), range.getEndOffset()) < 0)
				return true;
		}
		return false;
	}

	public void selectAllChildren(nsIDOMNode parentNode) {
		Range range = newRange(DomNode.unwrap(parentNode), 0);
		range.selectNodeContents(DomNode.unwrap(parentNode));
		set(range, false);
	}

	public void addRange(nsIDOMRange range) {
		ranges.add(((DomRange) range).range);
		backward = false;
		changed();
	}

	public void removeRange(nsIDOMRange range) {
		ranges.remove(((DomRange) range).range);
		changed();
	}

	public void removeAllRanges() {
		ranges.clear();
		changed();
	}

	public void deleteFromDocument() {
		document.editor.deleteSelection();
	}

	public void addSelectionListener(nsISelectionListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public void removeSelectionListener(nsISelectionListener listener) {
		listeners.remove(listener);
	}

	public String toString() {
		StringBuilder text = new StringBuilder();
		for (Range range : ranges) text.append(range.toString());
		return text.toString();
	}
}
