/*
 * Presents an nsIDOMDocument as an nsIDOMHTMLDocument by forwarding each call. Each method asks
 * the wrapped document for the interface it needs at call time, through one of three private
 * queries, and delegates to that result: HTML members use the HTML document query, creation and
 * lookup members the core document query, and tree members the node query. queryInterface answers
 * the same three IIDs and rejects all others with an XPCOMException. It also prints each request
 * to standard output, as getURL prints its call.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIDOMAttr;
import org.mozilla.interfaces.nsIDOMCDATASection;
import org.mozilla.interfaces.nsIDOMComment;
import org.mozilla.interfaces.nsIDOMDOMImplementation;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMDocumentFragment;
import org.mozilla.interfaces.nsIDOMDocumentType;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMEntityReference;
import org.mozilla.interfaces.nsIDOMHTMLCollection;
import org.mozilla.interfaces.nsIDOMHTMLDocument;
import org.mozilla.interfaces.nsIDOMHTMLElement;
import org.mozilla.interfaces.nsIDOMNamedNodeMap;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.mozilla.interfaces.nsIDOMProcessingInstruction;
import org.mozilla.interfaces.nsIDOMText;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.xpcom.XPCOMException;

public class WrappedDocument implements nsIDOMHTMLDocument,nsISupports {
	/**
	 * The wrapped document; nothing else is cached, so every call re-queries it.
	 */
	private nsIDOMDocument	document;
	private String			url;

	/**
	 * The document is not checked here; a null document only fails when a method first queries it.
	 */
	public WrappedDocument(nsIDOMDocument document) {
		this.document=document;
	}

	public nsISupports queryInterface(String iid) {
		System.out.println("queryInterface(" + iid + ")");
		// This IID is the one getIDOMHTMLDocument passes, so a request for the HTML interface
		// returns the wrapper itself, keeping callers routed through it.
		if("{a6cf9084-15b3-11d2-932e-00805f8add32}".equals(iid)) {
			return this;
		}else if("{a6cf9075-15b3-11d2-932e-00805f8add32}".equals(iid)){
			// The other two accepted IIDs match the private queries below and return the wrapped
			// object's interface rather than the wrapper, so later calls through that result
			// bypass it.
			return getIDOMDocument();
		}else if("{a6cf907c-15b3-11d2-932e-00805f8add32}".equals(iid)) {
			return getIDOMNode();
		}
		// Any other IID is refused with the same error code URIResolveHelper uses.
		throw new XPCOMException(2147500034L);
	}

	/**
	 * Each of these three queries runs on every call that needs it; results are not stored.
	 */
	private nsIDOMHTMLDocument getIDOMHTMLDocument() {
		return (nsIDOMHTMLDocument)document.queryInterface("{a6cf9084-15b3-11d2-932e-00805f8add32}");
	}

	private nsIDOMDocument getIDOMDocument() {
		return (nsIDOMDocument)document.queryInterface("{a6cf9075-15b3-11d2-932e-00805f8add32}");
	}

	private nsIDOMNode getIDOMNode() {
		return (nsIDOMNode)document.queryInterface("{a6cf907c-15b3-11d2-932e-00805f8add32}");
	}

	/**
	 * Members declared for HTML documents are forwarded through the HTML query.
	 */
	public void close() {
		getIDOMHTMLDocument().close();
	}

	public nsIDOMHTMLCollection getAnchors() {
		return getIDOMHTMLDocument().getAnchors();
	}

	public nsIDOMHTMLCollection getApplets() {
		return getIDOMHTMLDocument().getApplets();
	}

	public nsIDOMHTMLElement getBody() {
		return getIDOMHTMLDocument().getBody();
	}

	public String getCookie() {
		return getIDOMHTMLDocument().getCookie();
	}

	public nsIDOMNodeList getElementsByName(String elementName) {
		return getIDOMHTMLDocument().getElementsByName(elementName);
	}

	public nsIDOMHTMLCollection getForms() {
		return getIDOMHTMLDocument().getForms();
	}

	public nsIDOMHTMLCollection getImages() {
		return getIDOMHTMLDocument().getImages();
	}

	public nsIDOMHTMLCollection getLinks() {
		return getIDOMHTMLDocument().getLinks();
	}

	public String getReferrer() {
		return getIDOMHTMLDocument().getReferrer();
	}

	public String getTitle() {
		return getIDOMHTMLDocument().getTitle();
	}

	/**
	 * Unlike the other getters, this one also logs its call to standard output.
	 */
	public String getURL() {
		System.out.println("getURL()");
		return getIDOMHTMLDocument().getURL();
	}

	public void setBody(nsIDOMHTMLElement body) {
		getIDOMHTMLDocument().setBody(body);
	}

	public void setCookie(String cookie) {
		getIDOMHTMLDocument().setCookie(cookie);
	}

	public void setTitle(String title) {
		getIDOMHTMLDocument().setTitle(title);
	}

	/**
	 * Factory members of the core document interface go through the document query, so new nodes
	 * come from the wrapped document.
	 */
	public nsIDOMAttr createAttribute(String name) {
		return getIDOMDocument().createAttribute(name);
	}

	public nsIDOMAttr createAttributeNS(String namespaceURI,
			String qualifiedName) {
		return getIDOMDocument().createAttributeNS(namespaceURI, qualifiedName);
	}

	public nsIDOMCDATASection createCDATASection(String data) {
		return getIDOMDocument().createCDATASection(data);
	}

	public nsIDOMComment createComment(String data) {
		return getIDOMDocument().createComment(data);
	}

	public nsIDOMDocumentFragment createDocumentFragment() {
		return getIDOMDocument().createDocumentFragment();
	}

	public nsIDOMElement createElement(String tagName) {
		return getIDOMDocument().createElement(tagName);
	}

	public nsIDOMElement createElementNS(String namespaceURI,
			String qualifiedName) {
		return getIDOMDocument().createElementNS(namespaceURI, qualifiedName);
	}

	public nsIDOMEntityReference createEntityReference(String name) {
		return getIDOMDocument().createEntityReference(name);
	}

	public nsIDOMProcessingInstruction createProcessingInstruction(
			String target, String data) {
		return getIDOMDocument().createProcessingInstruction(target, data);
	}

	public nsIDOMText createTextNode(String data) {
		return getIDOMDocument().createTextNode(data);
	}

	/**
	 * Document properties such as the doctype and root element are read from the wrapped document
	 * at call time.
	 */
	public nsIDOMDocumentType getDoctype() {
		return getIDOMDocument().getDoctype();
	}

	public nsIDOMElement getDocumentElement() {
		return getIDOMDocument().getDocumentElement();
	}

	public nsIDOMElement getElementById(String elementId) {
		return getIDOMDocument().getElementById(elementId);
	}

	public nsIDOMNodeList getElementsByTagName(String tagname) {
		return getIDOMDocument().getElementsByTagName(tagname);
	}

	public nsIDOMNodeList getElementsByTagNameNS(String namespaceURI,
			String localName) {
		return getIDOMDocument().getElementsByTagNameNS(namespaceURI, localName);
	}

	public nsIDOMDOMImplementation getImplementation() {
		return getIDOMDocument().getImplementation();
	}

	/**
	 * importNode copies a node from another document into the wrapped one; the wrapper adds
	 * nothing.
	 */
	public nsIDOMNode importNode(nsIDOMNode importedNode, boolean deep) {
		return getIDOMDocument().importNode(importedNode, deep);
	}

	/**
	 * Tree members from here on use the node query, so children and siblings are those of the
	 * wrapped document.
	 */
	public nsIDOMNode appendChild(nsIDOMNode newChild) {
		return getIDOMNode().appendChild(newChild);
	}

	/**
	 * The clone is made from the wrapped document and is not itself wrapped.
	 */
	public nsIDOMNode cloneNode(boolean deep) {
		return getIDOMNode().cloneNode(deep);
	}

	public nsIDOMNamedNodeMap getAttributes() {
		return getIDOMNode().getAttributes();
	}

	public nsIDOMNodeList getChildNodes() {
		return getIDOMNode().getChildNodes();
	}

	public nsIDOMNode getFirstChild() {
		return getIDOMNode().getFirstChild();
	}

	public nsIDOMNode getLastChild() {
		return getIDOMNode().getLastChild();
	}

	public String getLocalName() {
		return getIDOMNode().getLocalName();
	}

	public String getNamespaceURI() {
		return getIDOMNode().getNamespaceURI();
	}

	public nsIDOMNode getNextSibling() {
		return getIDOMNode().getNextSibling();
	}

	public String getNodeName() {
		return getIDOMNode().getNodeName();
	}

	/**
	 * Node type and name report the wrapped document's values.
	 */
	public int getNodeType() {
		return getIDOMNode().getNodeType();
	}

	public String getNodeValue() {
		return getIDOMNode().getNodeValue();
	}

	public nsIDOMDocument getOwnerDocument() {
		return getIDOMNode().getOwnerDocument();
	}

	public nsIDOMNode getParentNode() {
		return getIDOMNode().getParentNode();
	}

	public String getPrefix() {
		return getIDOMNode().getPrefix();
	}

	public nsIDOMNode getPreviousSibling() {
		return getIDOMNode().getPreviousSibling();
	}

	public boolean hasAttributes() {
		return getIDOMNode().hasAttributes();
	}

	public boolean hasChildNodes() {
		return getIDOMNode().hasChildNodes();
	}

	/**
	 * Insertion, removal and replacement change the wrapped document's tree directly.
	 */
	public nsIDOMNode insertBefore(nsIDOMNode newChild, nsIDOMNode refChild) {
		return getIDOMNode().insertBefore(newChild, refChild);
	}

	public boolean isSupported(String feature, String version) {
		return getIDOMNode().isSupported(feature, version);
	}

	public void normalize() {
		getIDOMNode().normalize();
	}

	public nsIDOMNode removeChild(nsIDOMNode oldChild) {
		return getIDOMNode().removeChild(oldChild);
	}

	public nsIDOMNode replaceChild(nsIDOMNode newChild, nsIDOMNode oldChild) {
		return getIDOMNode().replaceChild(newChild, oldChild);
	}

	/**
	 * Setters are forwarded too; the DOM defines a document's node value as null, so setting it
	 * has no effect.
	 */
	public void setNodeValue(String nodeValue) {
		getIDOMNode().setNodeValue(nodeValue);
	}

	/**
	 * The prefix is passed through unchanged, and whatever the wrapped node does with it applies.
	 */
	public void setPrefix(String prefix) {
		getIDOMNode().setPrefix(prefix);
	}
}
