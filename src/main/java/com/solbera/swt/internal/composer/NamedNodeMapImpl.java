/*
 * Wraps a native named node map as a W3C NamedNodeMap. Every returned native node is wrapped in a
 * NodeImpl and converted by ElementCreator.createElement, and a null native result becomes null.
 * Equality and hashing use the map's nsISupports object.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.internal.composer.dom.ElementCreator;

import org.mozilla.interfaces.nsIDOMNamedNodeMap;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsISupports;
import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class NamedNodeMapImpl implements NamedNodeMap {

    nsIDOMNamedNodeMap nodemap;
    // dirty listener
    private IDOMDirtyListener dirtyListener;

    /**
     * Queried lazily; equals and hashCode both depend on it.
     */
    private nsISupports support;
	public nsISupports getSupport() {
		if (support == null) {
			support = nodemap.queryInterface(nsISupports.NS_ISUPPORTS_IID);
		}
		return support;
	}

	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof NamedNodeMapImpl)) {
			return false;
		}
		// Two wrappers are equal when the nsISupports objects obtained from their native maps are
		// equal, not when the Java wrappers are the same.
		return getSupport().equals(((NamedNodeMapImpl)obj).getSupport());
	}
	
    public int hashCode() {
    	return getSupport().hashCode();
    }
	
    public NamedNodeMapImpl(IDOMDirtyListener dirtyListener, nsIDOMNamedNodeMap nodemap)
    {
        this.nodemap = nodemap;
        this.dirtyListener = dirtyListener;
    }


	public int getLength() {
		return (int) nodemap.getLength();
	}

	public Node item(int index) {
		nsIDOMNode item = nodemap.item(index);

		// The index is passed through unchecked; a null native item, such as one past the end, is
		// returned as null.
		return  item==null?null:ElementCreator.createElement(new NodeImpl(dirtyListener, item));
	}

	public Node getNamedItem(String name) {
		nsIDOMNode node = nodemap.getNamedItem(name);	
		return  node==null?null:ElementCreator.createElement(new NodeImpl(dirtyListener, node));
	}

	public Node removeNamedItem(String name) throws DOMException {
		nsIDOMNode node = nodemap.removeNamedItem(name);
		return  node==null?null:ElementCreator.createElement(new NodeImpl(dirtyListener, node));
	}

	public Node setNamedItem(Node arg) throws DOMException {
        // The argument must be a NodeImpl so that its native node can be passed in. The returned
        // node is wrapped with a null dirty listener, unlike the getters, which pass this map's
        // listener on.
        nsIDOMNode node = nodemap.setNamedItem(((NodeImpl)arg).node);
		return node==null?null:ElementCreator.createElement(new NodeImpl(null, node));
	}

	public Node setNamedItemNS(Node arg) throws DOMException {
		nsIDOMNode node = nodemap.setNamedItemNS(((NodeImpl)arg).node);
		return node==null?null:ElementCreator.createElement(new NodeImpl(null, node));
	}

	public Node getNamedItemNS(String namespaceURI, String localName) {
		nsIDOMNode node = nodemap.getNamedItemNS(namespaceURI, localName);
		return node==null?null:ElementCreator.createElement(new NodeImpl(dirtyListener, node));
	}

	public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException {
		nsIDOMNode node = nodemap.removeNamedItemNS(namespaceURI, localName);
		// Like setNamedItem, this wraps the removed node without a dirty listener, whereas
		// removeNamedItem passes the listener on.
		return  node==null?null:ElementCreator.createElement(new NodeImpl(null, node));

	}
}
