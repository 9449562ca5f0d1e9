/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: HTML parsing,
 * handed on to jsoup and its W3CDom, which builds a JDK DOM document, and the element kinds the
 * editor tells apart.
 */
package gecko;

import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Html {
	/**
	 * Shorter than Gecko's set of block elements: section, article or fieldset, for example, count
	 * as inline here.
	 */
	static final Set<String> BLOCKS = Set.of("address", "blockquote", "body", "caption", "center", "dd", "div", "dl",
			"dt", "form", "h1", "h2", "h3", "h4", "h5", "h6", "hr", "html", "li", "ol", "p", "pre", "table", "tbody",
			"td", "tfoot", "th", "thead", "tr", "ul");
	static final Set<String> VOID = Set.of("area", "base", "br", "col", "embed", "hr", "img", "input", "link", "meta",
			"param", "source", "track", "wbr");

	private Html() {
	}

	static Document parse(String html) {
		return new W3CDom().namespaceAware(false).fromJsoup(Jsoup.parse(html == null ? "" : html));
	}

	/**
	 * The nodes of an HTML fragment, as children of a fragment of the given document.
	 */
	static DocumentFragment parseFragment(Document document, String html) {
		Document parsed = parse("<html><body>" + (html == null ? "" : html) + "</body></html>");
		DocumentFragment fragment = document.createDocumentFragment();
		for (Node child = body(parsed).getFirstChild(); child != null; child = child.getNextSibling())
			fragment.appendChild(document.importNode(child, true));
		return fragment;
	}

	/**
	 * The lower-case tag of an element, "" for other nodes.
	 */
	static String name(Node node) {
		return node != null && node.getNodeType() == Node.ELEMENT_NODE ? node.getNodeName().toLowerCase() : "";
	}

	static boolean isBlock(Node node) {
		return BLOCKS.contains(name(node));
	}

	/** The nearest block at or above the node. */
	static Node block(Node node) {
		while (node != null && !isBlock(node)) node = node.getParentNode();
		return node;
	}

	static Element child(Node parent, String name) {
		for (Node child = parent == null ? null : parent.getFirstChild(); child != null; child = child.getNextSibling())
			if (name.equals(name(child))) return (Element) child;
		return null;
	}

	static Element body(Document document) {
		return child(document.getDocumentElement(), "body");
	}

	/**
	 * The nearest element of that tag at or above the node, null when there is none.
	 */
	static Element ancestor(Node node, String name) {
		for (Node n = node; n != null; n = n.getParentNode())
			if (name.equals(name(n))) return (Element) n;
		return null;
	}
}
