/*
 * Adapts a native DOM range to the W3C Range interface. Boundary setters and node operations
 * unwrap their Node arguments by casting to NodeImpl and passing its native node, so another Node
 * implementation causes a ClassCastException. Returned containers are rewrapped with the range's
 * dirty listener and passed through ElementCreator.createElement; fragments and cloned ranges keep
 * that listener as well. A null native result from a container, fragment or clone getter becomes a
 * DOMException with INVALID_ACCESS_ERR rather than a null return.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.internal.composer.dom.ElementCreator;

import org.mozilla.interfaces.nsIDOMDocumentFragment;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMRange;
import org.w3c.dom.DOMException;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;
import org.w3c.dom.ranges.Range;
import org.w3c.dom.ranges.RangeException;

@SuppressWarnings("restriction")
final class RangeImpl implements Range {
	nsIDOMRange range;

	/**
	 * Only passed on to the wrappers this class creates.
	 */
	private IDOMDirtyListener dirtyListener;

	RangeImpl(IDOMDirtyListener dirtyListener, nsIDOMRange range) {
		this.range = range;
		this.dirtyListener = dirtyListener;
	}

	public Node getStartContainer() throws DOMException {
		nsIDOMNode node = range.getStartContainer();
		if (node == null)
			throw new DOMException(DOMException.INVALID_ACCESS_ERR,
					"call failed");
		return ElementCreator.createElement(new NodeImpl(this.dirtyListener, node));
	}

	public int getStartOffset() throws DOMException {
		return range.getStartOffset();
	}

	public Node getEndContainer() throws DOMException {
		nsIDOMNode node = range.getEndContainer();
		if (node == null)
			throw new DOMException(DOMException.INVALID_ACCESS_ERR,
					"call failed");
		return ElementCreator.createElement(new NodeImpl(this.dirtyListener, node));
	}

	public int getEndOffset() throws DOMException {
		return range.getEndOffset();
	}

	public boolean getCollapsed() throws DOMException {
		return range.getCollapsed();
	}

	public Node getCommonAncestorContainer() throws DOMException {
		nsIDOMNode node = range.getCommonAncestorContainer();
		if (node == null)
			throw new DOMException(DOMException.INVALID_ACCESS_ERR,
					"call failed");
		return ElementCreator.createElement(new NodeImpl(this.dirtyListener, node));
	}

	public void setStart(Node refNode, int offset) throws RangeException,
			DOMException {
		// Offsets go to the native range unchanged; the native call applies any bounds rules.
		range.setStart(((NodeImpl) refNode).node, offset);
	}

	public void setEnd(Node refNode, int offset) throws RangeException,
			DOMException {
		range.setEnd(((NodeImpl) refNode).node, offset);
	}

	public void setStartBefore(Node refNode) throws RangeException,
			DOMException {
		range.setStartBefore(((NodeImpl) refNode).node);
	}

	public void setStartAfter(Node refNode) throws RangeException, DOMException {
		range.setStartAfter(((NodeImpl) refNode).node);
	}

	public void setEndBefore(Node refNode) throws RangeException, DOMException {
		range.setEndBefore(((NodeImpl) refNode).node);
	}

	public void setEndAfter(Node refNode) throws RangeException, DOMException {
		range.setEndAfter(((NodeImpl) refNode).node);
	}

	public void collapse(boolean toStart) throws DOMException {
		range.collapse(toStart);
	}

	public void selectNode(Node refNode) throws RangeException, DOMException {
		range.selectNode(((NodeImpl) refNode).node);
	}

	public void selectNodeContents(Node refNode) throws RangeException,
			DOMException {
		range.selectNodeContents(((NodeImpl) refNode).node);
	}

	public short compareBoundaryPoints(short how, Range sourceRange)
			throws DOMException {
		// sourceRange must be a RangeImpl so that its native range can be compared.
		return range.compareBoundaryPoints(how,
				((RangeImpl) sourceRange).range);
	}

	public void deleteContents() throws DOMException {
		range.deleteContents();
	}

	public DocumentFragment extractContents() throws DOMException {
		nsIDOMDocumentFragment docFragment = range.extractContents();
		// Extraction removes the range's contents from the document and returns them in a new
		// fragment wrapper.
		if (docFragment == null)
			throw new DOMException(DOMException.INVALID_ACCESS_ERR,
					"call failed");
		return new DocumentFragmentImpl(this.dirtyListener, docFragment);
	}

	public DocumentFragment cloneContents() throws DOMException {
		nsIDOMDocumentFragment docFragment = range.cloneContents();
		if (docFragment == null)
			throw new DOMException(DOMException.INVALID_ACCESS_ERR,
					"call failed");
		// Cloning leaves the document unchanged and wraps the copied fragment with the same
		// listener.
		return new DocumentFragmentImpl(this.dirtyListener, docFragment);
	}

	public void insertNode(Node newNode) throws DOMException, RangeException {
		range.insertNode(((NodeImpl) newNode).node);
	}

	public void surroundContents(Node newParent) throws DOMException, RangeException {
		range.surroundContents(((NodeImpl) newParent).node);
	}

	public Range cloneRange() throws DOMException {
		// The copy is a separate native range, so moving one boundary later does not move the
		// other.
		nsIDOMRange rng = range.cloneRange();
		if (rng == null)
			throw new DOMException(DOMException.INVALID_ACCESS_ERR,
				"call failed");
		// The new wrapper shares this range's listener.
		return new RangeImpl(this.dirtyListener, rng);
	}

	@Override
	public String toString() {
		// Delegates to toString on the native range object.
		return range.toString();
	}

	public void detach() throws DOMException {
		range.detach();
	}

}
