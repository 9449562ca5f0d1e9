/*
 * Adapts a native DOM node list to the W3C NodeList interface. Each returned item is wrapped in a
 * NodeImpl carrying the list's dirty listener and passed through ElementCreator.createElement.
 * Equality and hashing both use the lazily cached nsISupports interface.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.internal.composer.dom.ElementCreator;

import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.mozilla.interfaces.nsISupports;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("restriction")
public final class NodeListImpl implements NodeList {

	nsIDOMNodeList list;
	private IDOMDirtyListener dirtyListener;

	protected NodeListImpl(IDOMDirtyListener dirtyListener, nsIDOMNodeList list) {
		this.list = list;
		this.dirtyListener = dirtyListener;
	}
	
	private nsISupports support;
	public nsISupports getSupport() {
		if (support == null) {
			support = list.queryInterface(nsISupports.NS_ISUPPORTS_IID);
		}
		return support;
	}
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof NodeListImpl)) {
			return false;
		}
		return getSupport().equals(((NodeListImpl)obj).getSupport());
	}
	@Override
	public int hashCode() {
		return getSupport().hashCode();
	}

	public int getLength() {
		// The native length is narrowed to int.
		return (int) list.getLength();
	}

	public Node item(int index) {
		nsIDOMNode item = list.item(index);		
		// A null native item gives null rather than a wrapper, and a new wrapper is built on every
		// call.
		return item == null ? null : ElementCreator.createElement(new NodeImpl(this.dirtyListener, item));
	}

}
