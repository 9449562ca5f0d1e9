/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: an HTML element.
 * Names read upper case, as in the browser's HTML documents; attributes and tags are looked up in
 * any case. Nothing is laid out, so the offsets are 0.
 */
package gecko;

import org.mozilla.interfaces.*;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class DomElement extends DomNode implements nsIDOMHTMLElement, nsIDOMNSHTMLElement {

	DomElement(Node node) {
		super(node);
	}

	Element element() {
		return (Element) node;
	}

	public String getNodeName() {
		return getTagName();
	}

	public String getTagName() {
		return element().getTagName().toUpperCase();
	}

	public String getAttribute(String name) {
		return element().getAttribute(name.toLowerCase());
	}

	public void setAttribute(String name, String value) {
		element().setAttribute(name.toLowerCase(), value);
	}

	public void removeAttribute(String name) {
		element().removeAttribute(name.toLowerCase());
	}

	public boolean hasAttribute(String name) {
		return element().hasAttribute(name.toLowerCase());
	}

	public void removeAttributeNS(String namespaceURI, String localName) {
		element().removeAttributeNS(namespaceURI, localName);
	}

	public boolean hasAttributeNS(String namespaceURI, String localName) {
		return element().hasAttributeNS(namespaceURI, localName);
	}

	public nsIDOMAttr getAttributeNode(String name) {
		return (nsIDOMAttr) wrap(element().getAttributeNode(name.toLowerCase()));
	}

	public nsIDOMAttr removeAttributeNode(nsIDOMAttr oldAttr) {
		return (nsIDOMAttr) wrap(element().removeAttributeNode((Attr) unwrap(oldAttr)));
	}

	public nsIDOMAttr setAttributeNode(nsIDOMAttr newAttr) {
		return (nsIDOMAttr) wrap(element().setAttributeNode((Attr) unwrap(newAttr)));
	}

	public nsIDOMAttr setAttributeNodeNS(nsIDOMAttr newAttr) {
		return (nsIDOMAttr) wrap(element().setAttributeNodeNS((Attr) unwrap(newAttr)));
	}

	public nsIDOMNodeList getElementsByTagName(String name) {
		return new DomList(element().getElementsByTagName(name.toLowerCase()));
	}

	public String getInnerHTML() {
		return Serializer.inner(node);
	}

	public void setInnerHTML(String innerHTML) {
		while (node.getFirstChild() != null) node.removeChild(node.getFirstChild());
		node.appendChild(Html.parseFragment(node.getOwnerDocument(), innerHTML));
	}

	/**
	 * This offset and the three below are always 0 in this stub, unlike Gecko, which returns the
	 * element's laid-out position and size in pixels.
	 */
	public int getOffsetTop() {
		return 0;
	}

	public int getOffsetLeft() {
		return 0;
	}

	public int getOffsetWidth() {
		return 0;
	}

	public int getOffsetHeight() {
		return 0;
	}
}
