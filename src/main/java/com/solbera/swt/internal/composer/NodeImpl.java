/*
 * Adapts a native Mozilla DOM node to the W3C Node interface and to NSNode. Reads are forwarded to
 * the wrapped node. Node-valued results from the navigation getters are wrapped in a new NodeImpl
 * carrying the same dirty listener and passed through ElementCreator.createElement, so callers see
 * wrappers rather than native objects. The four child-mutation methods unwrap their Node arguments
 * by casting to NodeImpl. They refuse to act on HTMLHtmlElement instances unless
 * MozillaEmbed.ENABLE_HTML_MODIFICATIONS is set, and they call markDirty after the native call.
 * Identity rests on the lazily cached nsISupports interface, with a reflection-derived native
 * pointer cached as a hash shortcut.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.composer.dom.NSNode;
import com.solbera.swt.internal.composer.dom.ElementCreator;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMNamedNodeMap;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.mozilla.interfaces.nsISupports;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;
import org.w3c.dom.html.HTMLHtmlElement;

@SuppressWarnings("restriction")
public class NodeImpl implements Node, NSNode {
	/**
	 * Native node this wrapper forwards to; the mutation methods here and RangeImpl read it
	 * directly to unwrap Node arguments.
	 */
	public nsIDOMNode node;
	/**
	 * May be null: every markDirty call here checks for null first, and nodes returned by
	 * removeChild and replaceChild are given a null listener.
	 */
	public IDOMDirtyListener dirtyListener;

	public NodeImpl(IDOMDirtyListener dirtyListener, nsIDOMNode node) {
		this.node = node;
		this.dirtyListener = dirtyListener;
		hashCode = null;
		failedOnHashCode = false;
	}

	/**
	 * Shares the native node and listener but none of the caches: support, hashCode and
	 * failedOnHashCode start at their defaults and are recomputed on first use.
	 */
	public NodeImpl(NodeImpl node) {
		this.node = node.node;
		this.dirtyListener = node.dirtyListener;
	}

	/**
	 * Filled lazily by getSupport and then reused; equals compares these objects.
	 */
	private nsISupports support;
	/**
	 * Low 32 bits of the native instance pointer, set only when the reflective path in hashCode
	 * succeeds; it stays null otherwise.
	 */
	private Integer hashCode;
	
	/**
	 * Queries the native node for its base nsISupports interface once, caches it, and returns the
	 * cached object on every later call.
	 */
	public nsISupports getSupport() {
		if (support == null) {
			support = node.queryInterface(nsISupports.NS_ISUPPORTS_IID);
		}
		return support;
	}
	@Override
	public boolean equals(Object obj) {
		// The instanceof test is also false for null, so a null argument returns false.
		if (!(obj instanceof NodeImpl)) {
			return false;
		}
		// When both sides have a cached hash, each holds a truncated native pointer, so different
		// hashes tell different nodes without a native call. Otherwise the nsISupports objects are
		// compared.
		if (hashCode != null && ((NodeImpl)obj).hashCode != null
				&& !hashCode.equals(((NodeImpl)obj).hashCode)) {
			return false;
		}
		return getSupport().equals(((NodeImpl)obj).getSupport());
	}
	/**
	 * Set once the reflective lookup throws, so later hashCode calls go straight to
	 * node.hashCode() instead of retrying the reflection.
	 */
	private boolean failedOnHashCode;
	/**
	 * Try to get native instance ptr from proxy. Proxy class:
	 *   org.mozilla.xpcom.internal.XPCOMJavaProxy
	 * Class or methods may be not visible.
	 */
	@Override
	public int hashCode() {
		if (hashCode == null) {
			nsISupports support = getSupport();
			// Only a dynamic proxy has an InvocationHandler that can be inspected.
			if (!failedOnHashCode && Proxy.isProxyClass(support.getClass())) {
				InvocationHandler handler = Proxy.getInvocationHandler(support);
				String className = handler.getClass().getName();
				if ("org.mozilla.xpcom.internal.XPCOMJavaProxy".equals(className)) { // ensure internal xpcom implementation
					try {
						// The method is looked up as a declared method and made accessible because
						// it may not be public; it is invoked with a null target, so it must be
						// static.
						Method m = handler.getClass().getDeclaredMethod(
						"getNativeXPCOMInstance", new Class[] { Object.class });
						m.setAccessible(true);
						Object res = m.invoke(null, new Object[] { support });
						// The returned Long is truncated to its low 32 bits: a pointer of
						// 0x100000010L gives 16, and Integer.hashCode returns that same int.
						hashCode = new Integer(((Long)res).intValue());
						return hashCode.hashCode();
					} catch(Throwable e) {
						// Any failure, such as a missing method, denied access or a non-Long
						// result, leaves hashCode null and falls through to node.hashCode().
						failedOnHashCode = true;
					}
				}
			} 
			// This fallback is not cached, so it is recomputed on each call while hashCode stays
			// null.
			return node.hashCode();
		}
		return hashCode.hashCode();
	}

	public short getNodeType() {
		// The native node type is narrowed to short, as the W3C interface requires.
		return (short) node.getNodeType();
	}

	public void normalize() {
		node.normalize();
	}

	public boolean hasAttributes() {
		return node.hasAttributes();
	}

	public boolean hasChildNodes() {
		return node.hasChildNodes();
	}

	public String getLocalName() {
		return node.getLocalName();
	}

	public String getNamespaceURI() {
		return node.getNamespaceURI();
	}

	public String getNodeName() {
		return node.getNodeName();
	}

	public String getNodeValue() throws DOMException {
		return node.getNodeValue();
	}

	public String getPrefix() {
		return node.getPrefix();
	}

	public void setNodeValue(String value) throws DOMException {
		node.setNodeValue(value);
	}

	public void setPrefix(String value) throws DOMException {
		node.setPrefix(value);
	}

	public Document getOwnerDocument() {
		nsIDOMDocument doc = node.getOwnerDocument();
		// A node with no owner document yields null. The cast requires ElementCreator to return a
		// Document for a document node; otherwise it throws ClassCastException.
		return doc == null ? null : (Document) ElementCreator
				.createElement(new NodeImpl(this.dirtyListener, doc));
	}

	public NamedNodeMap getAttributes() {
		nsIDOMNamedNodeMap attrs = node.getAttributes();
		// Attribute maps bypass ElementCreator: NamedNodeMapImpl wraps them directly with the same
		// listener, and a null map gives null.
		return attrs == null ? null : new NamedNodeMapImpl(
				this.dirtyListener, attrs);
	}

	public Node getFirstChild() {
		nsIDOMNode child = node.getFirstChild();
		return child == null ? null : ElementCreator
				.createElement(new NodeImpl(this.dirtyListener, child));
	}

	public Node getLastChild() {
		nsIDOMNode child = node.getLastChild();
		return child == null ? null : ElementCreator
				.createElement(new NodeImpl(this.dirtyListener, child));
	}

	public Node getNextSibling() {
		nsIDOMNode sibling = node.getNextSibling();
		return sibling == null ? null : ElementCreator
				.createElement(new NodeImpl(this.dirtyListener, sibling));
	}

	public Node getParentNode() {
		nsIDOMNode parent = node.getParentNode();
		return parent == null ? null : ElementCreator
				.createElement(new NodeImpl(this.dirtyListener, parent));
	}

	public Node getPreviousSibling() {
		nsIDOMNode sibling = node.getPreviousSibling();
		return sibling == null ? null : ElementCreator
				.createElement(new NodeImpl(this.dirtyListener, sibling));
	}

	public Node cloneNode(boolean deep) {
		nsIDOMNode clone = node.cloneNode(deep);
		return clone == null ? null : ElementCreator
				.createElement(new NodeImpl(this.dirtyListener, clone));
	}

	public NodeList getChildNodes() {
		nsIDOMNodeList list = node.getChildNodes();
		// Unlike the other getters, a null native list raises INVALID_ACCESS_ERR instead of
		// returning null.
		if (list == null) {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR,
					"call failed");
		}
		return new NodeListImpl(this.dirtyListener, list);
	}

	public boolean isSupported(String feature, String version) {
		return node.isSupported(feature, version);
	}
	
	public Node appendChild(Node newChild) throws DOMException {
		// The check uses this wrapper's runtime type, so it matches only subclasses that implement
		// HTMLHtmlElement.
		if (this instanceof HTMLHtmlElement
				&& !MozillaEmbed.ENABLE_HTML_MODIFICATIONS) {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR,
					"Attempt to append child to HTML element");
		}
		// newChild must be a NodeImpl; any other Node implementation throws ClassCastException
		// before the document changes.
		nsIDOMNode appended = node.appendChild(((NodeImpl) newChild).node);
		// markDirty runs only after the native call returns; if that call throws, the listener is
		// not notified.
		if (this.dirtyListener != null) {
			this.dirtyListener.markDirty();
		}
		return ElementCreator.createElement(new NodeImpl(
				this.dirtyListener, appended));
	}

	public Node removeChild(Node oldChild) throws DOMException {
		if (this instanceof HTMLHtmlElement
				&& !MozillaEmbed.ENABLE_HTML_MODIFICATIONS) {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR,
					"Attempt to remove child from HTML element");
		}
		nsIDOMNode removed = node.removeChild(((NodeImpl) oldChild).node);
		// The listener is notified before the null check, so a removal that returns null still
		// marks the document dirty.
		if (this.dirtyListener != null) {
			this.dirtyListener.markDirty();
		}
		if (removed == null) {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR,
					"call failed");
		}
		// The removed node is wrapped with a null listener, so edits made through the returned
		// wrapper never call markDirty; replaceChild does the same.
		return ElementCreator.createElement(new NodeImpl(null, removed));
	}

	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
		if (this instanceof HTMLHtmlElement
				&& !MozillaEmbed.ENABLE_HTML_MODIFICATIONS) {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR,
					"Attempt to replace child of HTML element");
		}
		nsIDOMNode replaced = node.replaceChild(((NodeImpl) newChild).node,
				((NodeImpl) oldChild).node);
		
		if (this.dirtyListener != null) {
			this.dirtyListener.markDirty();
		}
		if (replaced == null) {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR,
					"call failed");
		}
		return ElementCreator.createElement(new NodeImpl(null, replaced));
	}

	public Node insertBefore(Node newChild, Node refChild) throws DOMException {
		if (this instanceof HTMLHtmlElement
				&& !MozillaEmbed.ENABLE_HTML_MODIFICATIONS) {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR,
					"Attempt to insert child to HTML element");
		}
		// A null refChild is passed on as null, which under DOM rules appends newChild at the end.
		nsIDOMNode inserted = node.insertBefore(
				((NodeImpl) newChild).node,
				refChild == null ? null : ((NodeImpl) refChild).node);
		
		if (this.dirtyListener != null) {
			this.dirtyListener.markDirty();
		}
		if (inserted == null) {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR,
					"call failed");
		}
		// Unlike removeChild and replaceChild, the returned wrapper keeps this node's listener.
		return ElementCreator.createElement(new NodeImpl(this.dirtyListener, inserted));
	}

	public String getBaseURI() {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public short compareDocumentPosition(Node other) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public String getTextContent() throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public void setTextContent(String textContent) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public boolean isSameNode(Node other) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public String lookupPrefix(String namespaceURI) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public boolean isDefaultNamespace(String namespaceURI) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public String lookupNamespaceURI(String prefix) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public boolean isEqualNode(Node arg) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public Object getFeature(String feature, String version) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public Object setUserData(String key, Object data, UserDataHandler handler) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public Object getUserData(String key) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public String getOuterHTML() throws DOMException {
		// The markup comes from MozillaEmbed.serializeNode applied to this wrapper.
		return MozillaEmbed.serializeNode(this);
	}

}
