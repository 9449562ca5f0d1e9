/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the smaller DOM
 * nodes and lists (attribute, document type, fragment, node list and collection, attribute map).
 */
package gecko;

import java.util.List;

import org.mozilla.interfaces.*;
import org.w3c.dom.Attr;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class DomAttr extends DomNode implements nsIDOMAttr {

	DomAttr(Node node) {
		super(node);
	}

	public String getName() {
		return ((Attr) node).getName();
	}

	public boolean getSpecified() {
		return ((Attr) node).getSpecified();
	}

	public String getValue() {
		return ((Attr) node).getValue();
	}

	public void setValue(String value) {
		((Attr) node).setValue(value);
	}

	public nsIDOMElement getOwnerElement() {
		return (nsIDOMElement) wrap(((Attr) node).getOwnerElement());
	}
}

class DomDocumentType extends DomNode implements nsIDOMDocumentType {

	DomDocumentType(Node node) {
		super(node);
	}

	public String getInternalSubset() {
		return ((DocumentType) node).getInternalSubset();
	}

	public String getName() {
		return ((DocumentType) node).getName();
	}

	public String getPublicId() {
		return ((DocumentType) node).getPublicId();
	}

	public String getSystemId() {
		return ((DocumentType) node).getSystemId();
	}
}

class DomFragment extends DomNode implements nsIDOMDocumentFragment {

	DomFragment(Node node) {
		super(node);
	}
}

class DomList extends Supports implements nsIDOMNodeList, nsIDOMHTMLCollection {
	private final NodeList list;

	DomList(NodeList list) {
		this.list = list;
	}

	DomList(List<? extends Node> nodes) {
		this(new NodeList() {
			public Node item(int index) {
				return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
			}

			public int getLength() {
				return nodes.size();
			}
		});
	}

	public long getLength() {
		return list.getLength();
	}

	public nsIDOMNode item(long index) {
		return DomNode.wrap(list.item((int) index));
	}

	public nsIDOMNode item(int index) {
		return item((long) index);
	}
}

class DomNamedNodeMap extends Supports implements nsIDOMNamedNodeMap {
	private final NamedNodeMap map;

	DomNamedNodeMap(NamedNodeMap map) {
		this.map = map;
	}

	public long getLength() {
		return map.getLength();
	}

	public nsIDOMNode item(int index) {
		return DomNode.wrap(map.item(index));
	}

	public nsIDOMNode getNamedItem(String name) {
		return DomNode.wrap(map.getNamedItem(name.toLowerCase()));
	}

	public nsIDOMNode removeNamedItem(String name) {
		return DomNode.wrap(map.removeNamedItem(name.toLowerCase()));
	}

	public nsIDOMNode setNamedItem(nsIDOMNode arg) {
		return DomNode.wrap(map.setNamedItem(DomNode.unwrap(arg)));
	}

	public nsIDOMNode setNamedItemNS(nsIDOMNode arg) {
		return DomNode.wrap(map.setNamedItemNS(DomNode.unwrap(arg)));
	}

	public nsIDOMNode getNamedItemNS(String namespaceURI, String localName) {
		return DomNode.wrap(map.getNamedItemNS(namespaceURI, localName));
	}

	public nsIDOMNode removeNamedItemNS(String namespaceURI, String localName) {
		return DomNode.wrap(map.removeNamedItemNS(namespaceURI, localName));
	}
}
