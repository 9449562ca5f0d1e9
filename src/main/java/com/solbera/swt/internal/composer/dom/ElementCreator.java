/*
 * Picks the most specific wrapper class for a generic NodeImpl. It looks first at the DOM node
 * type; for elements and documents it then checks whether the underlying Mozilla object is an HTML
 * one, and for HTML elements it checks the tag name. The given wrapper is passed to the chosen
 * class's constructor, so one NodeImpl can be retyped wherever a typed W3C interface is needed.
 */
package com.solbera.swt.internal.composer.dom;

import com.solbera.swt.internal.composer.AttrImpl;
import com.solbera.swt.internal.composer.CDATASectionImpl;
import com.solbera.swt.internal.composer.CommentImpl;
import com.solbera.swt.internal.composer.DocumentFragmentImpl;
import com.solbera.swt.internal.composer.DocumentImpl;
import com.solbera.swt.internal.composer.DocumentTypeImpl;
import com.solbera.swt.internal.composer.ElementImpl;
import com.solbera.swt.internal.composer.EntityReferenceImpl;
import com.solbera.swt.internal.composer.HTMLDocumentImpl;
import com.solbera.swt.internal.composer.NodeImpl;
import com.solbera.swt.internal.composer.TextImpl;

import org.mozilla.interfaces.nsIDOMHTMLDocument;
import org.mozilla.interfaces.nsIDOMHTMLElement;
import org.w3c.dom.Node;

/**
 * Builds the wrapper class that fits a node's type and, for elements, its tag.
 */
public final class ElementCreator {

	private ElementCreator() {
	}

	/**
	 * Returns null for a wrapper of no node. Elements of the HTML document get the HTML element
	 * classes, by tag name in any case.
	 */
	public static Node createElement(NodeImpl node) {
		if (node == null || node.node == null) return null;
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE:
			// Elements whose Mozilla object is not an HTML element get plain ElementImpl, without
			// the HTML properties.
			if (!(node.node instanceof nsIDOMHTMLElement)) return new ElementImpl(node);
			String tag = node.getNodeName();
			if ("A".equalsIgnoreCase(tag)) return new HTMLAnchorElementImpl(node);
			if ("IMG".equalsIgnoreCase(tag)) return new HTMLImageElementImpl(node);
			if ("BODY".equalsIgnoreCase(tag)) return new HTMLBodyElementImpl(node);
			if ("HTML".equalsIgnoreCase(tag)) return new HTMLHtmlElementImpl(node);
			// Any other HTML tag, for example P or TABLE, gets the generic HTMLElementImpl with
			// only the core properties.
			return new HTMLElementImpl(node);
		case Node.ATTRIBUTE_NODE:
			return new AttrImpl(node);
		case Node.TEXT_NODE:
			return new TextImpl(node);
		case Node.CDATA_SECTION_NODE:
			return new CDATASectionImpl(node);
		case Node.COMMENT_NODE:
			return new CommentImpl(node);
		case Node.ENTITY_REFERENCE_NODE:
			return new EntityReferenceImpl(node);
		case Node.DOCUMENT_NODE:
			if (node.node instanceof nsIDOMHTMLDocument) return new HTMLDocumentImpl(node);
			return new DocumentImpl(node);
		case Node.DOCUMENT_TYPE_NODE:
			return new DocumentTypeImpl(node);
		case Node.DOCUMENT_FRAGMENT_NODE:
			return new DocumentFragmentImpl(node);
		default:
			// The remaining types, such as processing instructions, come back as the given wrapper
			// itself, not as a new object.
			return node;
		}
	}
}
