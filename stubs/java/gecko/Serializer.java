/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the DOM
 * serializer, writing nodes as HTML with lower-case names.
 */
package gecko;

import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class Serializer extends Supports implements nsIDOMSerializer {

	public String serializeToString(nsIDOMNode root) {
		return outer(DomNode.unwrap(root));
	}

	static String outer(Node node) {
		StringBuilder out = new StringBuilder();
		write(out, node);
		return out.toString();
	}

	static String inner(Node node) {
		StringBuilder out = new StringBuilder();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) write(out, child);
		return out.toString();
	}

	private static void write(StringBuilder out, Node node) {
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE:
			String name = Html.name(node);
			out.append('<').append(name);
			NamedNodeMap attributes = node.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Attr attr = (Attr) attributes.item(i);
				out.append(' ').append(attr.getName()).append("=\"").append(escape(attr.getValue(), true)).append('"');
			}
			out.append('>');
			if (Html.VOID.contains(name)) return;
			boolean raw = name.equals("script") || name.equals("style");
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
				if (raw) out.append(child.getNodeValue()); else write(out, child);
			out.append("</").append(name).append('>');
			break;
		case Node.TEXT_NODE:
		case Node.CDATA_SECTION_NODE:
			out.append(escape(node.getNodeValue(), false));
			break;
		case Node.COMMENT_NODE:
			out.append("<!--").append(node.getNodeValue()).append("-->");
			break;
		case Node.DOCUMENT_TYPE_NODE:
			// Only the doctype's name is written here; Gecko's serializer also writes the public
			// and system identifiers when the doctype has them.
			out.append("<!DOCTYPE ").append(node.getNodeName()).append('>');
			break;
		case Node.DOCUMENT_NODE:
		case Node.DOCUMENT_FRAGMENT_NODE:
			out.append(inner(node));
			break;
		// Processing instructions and the other node types write nothing here, though Gecko's
		// serializer writes processing instructions.
		default:
		}
	}

	private static String escape(String text, boolean attribute) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '&') out.append("&amp;");
			else if (c == '\u00a0') out.append("&nbsp;");
			else if (attribute && c == '"') out.append("&quot;");
			else if (!attribute && c == '<') out.append("&lt;");
			else if (!attribute && c == '>') out.append("&gt;");
			else out.append(c);
		}
		return out.toString();
	}
}
