/*
 * Presents a native node as a W3C DocumentFragment with no behaviour of its own; both constructors
 * pass their arguments to NodeImpl.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIDOMNode;
import org.w3c.dom.DocumentFragment;

/**
 * DocumentFragmentImpl implements the DocumentFragment interface and extends
 * NodeImpl.
 */
public final class DocumentFragmentImpl extends NodeImpl implements
		DocumentFragment {

	public DocumentFragmentImpl(IDOMDirtyListener dirtyListener, nsIDOMNode node) {
		super(dirtyListener, node);
	}

	public DocumentFragmentImpl(NodeImpl node) {
		super(node);
	}

}
