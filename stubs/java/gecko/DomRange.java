/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: a DOM range, over
 * a JDK DOM range (which follows the document's changes).
 */
package gecko;

import org.mozilla.interfaces.nsIDOMDocumentFragment;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMRange;
import org.w3c.dom.ranges.Range;

class DomRange extends Supports implements nsIDOMRange {
	final Range range;

	DomRange(Range range) {
		this.range = range;
	}

	public nsIDOMNode getStartContainer() {
		return DomNode.wrap(range.getStartContainer());
	}

	public int getStartOffset() {
		return range.getStartOffset();
	}

	public nsIDOMNode getEndContainer() {
		return DomNode.wrap(range.getEndContainer());
	}

	public int getEndOffset() {
		return range.getEndOffset();
	}

	public boolean getCollapsed() {
		return range.getCollapsed();
	}

	public nsIDOMNode getCommonAncestorContainer() {
		return DomNode.wrap(range.getCommonAncestorContainer());
	}

	public void setStart(nsIDOMNode refNode, int offset) {
		range.setStart(DomNode.unwrap(refNode), offset);
	}

	public void setEnd(nsIDOMNode refNode, int offset) {
		range.setEnd(DomNode.unwrap(refNode), offset);
	}

	public void setStartBefore(nsIDOMNode refNode) {
		range.setStartBefore(DomNode.unwrap(refNode));
	}

	public void setStartAfter(nsIDOMNode refNode) {
		range.setStartAfter(DomNode.unwrap(refNode));
	}

	public void setEndBefore(nsIDOMNode refNode) {
		range.setEndBefore(DomNode.unwrap(refNode));
	}

	public void setEndAfter(nsIDOMNode refNode) {
		range.setEndAfter(DomNode.unwrap(refNode));
	}

	public void collapse(boolean toStart) {
		range.collapse(toStart);
	}

	public void selectNode(nsIDOMNode refNode) {
		range.selectNode(DomNode.unwrap(refNode));
	}

	public void selectNodeContents(nsIDOMNode refNode) {
		range.selectNodeContents(DomNode.unwrap(refNode));
	}

	public short compareBoundaryPoints(short how, nsIDOMRange sourceRange) {
		return range.compareBoundaryPoints(how, ((DomRange) sourceRange).range);
	}

	public void deleteContents() {
		range.deleteContents();
	}

	public nsIDOMDocumentFragment extractContents() {
		return (nsIDOMDocumentFragment) DomNode.wrap(range.extractContents());
	}

	public nsIDOMDocumentFragment cloneContents() {
		return (nsIDOMDocumentFragment) DomNode.wrap(range.cloneContents());
	}

	public void insertNode(nsIDOMNode newNode) {
		range.insertNode(DomNode.unwrap(newNode));
	}

	public void surroundContents(nsIDOMNode newParent) {
		range.surroundContents(DomNode.unwrap(newParent));
	}

	public nsIDOMRange cloneRange() {
		return new DomRange(range.cloneRange());
	}

	public void detach() {
		range.detach();
	}

	public String toString() {
		return range.toString();
	}
}
