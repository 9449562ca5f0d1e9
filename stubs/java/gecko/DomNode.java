/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: a DOM node. Each
 * JDK DOM node (parsed by jsoup) has one such object, kept in the node's user data, so the same
 * node always answers with the same object. Event listeners are kept here; mutation events come
 * from the JDK DOM through the document, other events from the view.
 */
package gecko;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.interfaces.*;
import org.w3c.dom.Node;

public class DomNode extends Supports implements nsIDOMNode, nsIDOMEventTarget {
	private static final String KEY = "gecko";

	final Node node;
	private final Map<String, List<nsIDOMEventListener>> listeners = new LinkedHashMap<>();

	DomNode(Node node) {
		this.node = node;
		node.setUserData(KEY, this, null);
	}

	static DomNode wrap(Node node) {
		if (node == null) return null;
		Object known = node.getUserData(KEY);
		if (known != null) return (DomNode) known;
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE: return new DomElement(node);
		case Node.TEXT_NODE:
		case Node.CDATA_SECTION_NODE: return new DomText(node);
		case Node.COMMENT_NODE: return new DomComment(node);
		case Node.ATTRIBUTE_NODE: return new DomAttr(node);
		case Node.DOCUMENT_TYPE_NODE: return new DomDocumentType(node);
		case Node.DOCUMENT_FRAGMENT_NODE: return new DomFragment(node);
		default: return new DomNode(node);
		}
	}

	static Node unwrap(nsIDOMNode node) {
		return node == null ? null : ((DomNode) node).node;
	}

	public nsIDOMNode appendChild(nsIDOMNode newChild) {
		return wrap(node.appendChild(unwrap(newChild)));
	}

	public nsIDOMNode cloneNode(boolean deep) {
		return wrap(node.cloneNode(deep));
	}

	public nsIDOMNamedNodeMap getAttributes() {
		return node.getAttributes() == null ? null : new DomNamedNodeMap(node.getAttributes());
	}

	public nsIDOMNodeList getChildNodes() {
		return new DomList(node.getChildNodes());
	}

	public nsIDOMNode getFirstChild() {
		return wrap(node.getFirstChild());
	}

	public nsIDOMNode getLastChild() {
		return wrap(node.getLastChild());
	}

	public String getLocalName() {
		return node.getLocalName();
	}

	public String getNamespaceURI() {
		return node.getNamespaceURI();
	}

	public nsIDOMNode getNextSibling() {
		return wrap(node.getNextSibling());
	}

	public String getNodeName() {
		return node.getNodeName();
	}

	public int getNodeType() {
		return node.getNodeType();
	}

	public String getNodeValue() {
		return node.getNodeValue();
	}

	public nsIDOMDocument getOwnerDocument() {
		return (nsIDOMDocument) wrap(node.getOwnerDocument());
	}

	public nsIDOMNode getParentNode() {
		return wrap(node.getParentNode());
	}

	public String getPrefix() {
		return node.getPrefix();
	}

	public nsIDOMNode getPreviousSibling() {
		return wrap(node.getPreviousSibling());
	}

	public boolean hasAttributes() {
		return node.hasAttributes();
	}

	public boolean hasChildNodes() {
		return node.hasChildNodes();
	}

	public nsIDOMNode insertBefore(nsIDOMNode newChild, nsIDOMNode refChild) {
		return wrap(node.insertBefore(unwrap(newChild), unwrap(refChild)));
	}

	public boolean isSupported(String feature, String version) {
		return node.isSupported(feature, version);
	}

	public void normalize() {
		node.normalize();
	}

	public nsIDOMNode removeChild(nsIDOMNode oldChild) {
		return wrap(node.removeChild(unwrap(oldChild)));
	}

	public nsIDOMNode replaceChild(nsIDOMNode newChild, nsIDOMNode oldChild) {
		return wrap(node.replaceChild(unwrap(newChild), unwrap(oldChild)));
	}

	public void setNodeValue(String nodeValue) {
		node.setNodeValue(nodeValue);
	}

	public void setPrefix(String prefix) {
		node.setPrefix(prefix);
	}

	/**
	 * useCapture is ignored in this stub, so every listener is called as the event climbs from its
	 * target. Gecko instead calls the ancestors' capturing listeners first, on the way down.
	 */
	public void addEventListener(String type, nsIDOMEventListener listener, boolean useCapture) {
		List<nsIDOMEventListener> list = listeners.computeIfAbsent(type, t -> new ArrayList<>());
		if (!list.contains(listener)) list.add(listener);
	}

	public void removeEventListener(String type, nsIDOMEventListener listener, boolean useCapture) {
		List<nsIDOMEventListener> list = listeners.get(type);
		if (list != null) list.remove(listener);
	}

	/**
	 * Hands the event to the listeners of its target, then of each ancestor up to the document.
	 */
	static void dispatch(DomEvent event) {
		for (Node n = unwrap(event.target); n != null; n = n.getParentNode()) {
			List<nsIDOMEventListener> list = wrap(n).listeners.get(event.type);
			if (list != null) for (nsIDOMEventListener listener : new ArrayList<>(list)) listener.handleEvent(event);
		}
	}
}
