/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: an HTML document
 * loaded in the window. Its JDK DOM fires the mutation events; each is recorded by the transaction
 * that runs (so it can be undone), then handed to the listeners.
 */
package gecko;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.mozilla.interfaces.*;
import org.mozilla.xpcom.XPCOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;
import org.w3c.dom.ranges.DocumentRange;

public class DomDocument extends DomNode implements nsIDOMHTMLDocument, nsIDOMNSHTMLDocument, nsIDOMDocumentRange {
	static final long NS_ERROR_DOM_NOT_SUPPORTED_ERR = 0x80530009L;
	private static final String[] MUTATIONS = { "DOMNodeInserted", "DOMNodeRemoved", "DOMAttrModified",
			"DOMCharacterDataModified", "DOMSubtreeModified" };

	/** The URL the document was loaded from, the base of its relative URIs. */
	final String url;
	final Window window;
	HTMLEditor editor;
	Transaction recorder;
	private String cookie = "";

	DomDocument(Document document, String url, Window window) {
		super(document);
		this.url = url;
		this.window = window;
		EventListener forward = this::mutated;
		for (String type : MUTATIONS) ((EventTarget) document).addEventListener(type, forward, false);
	}

	Document doc() {
		return (Document) node;
	}

	Element body() {
		return Html.body(doc());
	}

	private void mutated(org.w3c.dom.events.Event jdkEvent) {
		MutationEvent mutation = (MutationEvent) jdkEvent;
		if (recorder != null) recorder.record(mutation);
		DomEvent event = new DomEvent(jdkEvent.getType(), wrap((Node) jdkEvent.getTarget()));
		event.related = wrap(mutation.getRelatedNode());
		event.attrName = mutation.getAttrName();
		event.attrChange = mutation.getAttrChange();
		event.prevValue = mutation.getPrevValue();
		event.newValue = mutation.getNewValue();
		dispatch(event);
	}

	private List<Element> elements(Predicate<Element> test) {
		List<Element> found = new ArrayList<>();
		org.w3c.dom.NodeList all = doc().getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++)
			if (test.test((Element) all.item(i))) found.add((Element) all.item(i));
		return found;
	}

	public nsIDOMAttr createAttribute(String name) {
		return (nsIDOMAttr) wrap(doc().createAttribute(name.toLowerCase()));
	}

	public nsIDOMAttr createAttributeNS(String namespaceURI, String qualifiedName) {
		// Namespaced attributes always throw NOT_SUPPORTED in this stub, whereas Gecko creates
		// them in HTML documents too.
		throw new XPCOMException(NS_ERROR_DOM_NOT_SUPPORTED_ERR);
	}

	public nsIDOMCDATASection createCDATASection(String data) {
		throw new XPCOMException(NS_ERROR_DOM_NOT_SUPPORTED_ERR);
	}

	public nsIDOMComment createComment(String data) {
		return (nsIDOMComment) wrap(doc().createComment(data));
	}

	public nsIDOMDocumentFragment createDocumentFragment() {
		return (nsIDOMDocumentFragment) wrap(doc().createDocumentFragment());
	}

	public nsIDOMElement createElement(String tagName) {
		return (nsIDOMElement) wrap(doc().createElement(tagName.toLowerCase()));
	}

	public nsIDOMElement createElementNS(String namespaceURI, String qualifiedName) {
		// This always throws in this stub, whereas Gecko creates namespaced elements in HTML
		// documents.
		throw new XPCOMException(NS_ERROR_DOM_NOT_SUPPORTED_ERR);
	}

	public nsIDOMEntityReference createEntityReference(String name) {
		throw new XPCOMException(NS_ERROR_DOM_NOT_SUPPORTED_ERR);
	}

	public nsIDOMProcessingInstruction createProcessingInstruction(String target, String data) {
		throw new XPCOMException(NS_ERROR_DOM_NOT_SUPPORTED_ERR);
	}

	public nsIDOMText createTextNode(String data) {
		return (nsIDOMText) wrap(doc().createTextNode(data));
	}

	public nsIDOMDocumentType getDoctype() {
		return (nsIDOMDocumentType) wrap(doc().getDoctype());
	}

	public nsIDOMElement getDocumentElement() {
		return (nsIDOMElement) wrap(doc().getDocumentElement());
	}

	public nsIDOMElement getElementById(String elementId) {
		List<Element> found = elements(e -> elementId.equals(e.getAttribute("id")));
		return found.isEmpty() ? null : (nsIDOMElement) wrap(found.get(0));
	}

	public nsIDOMNodeList getElementsByTagName(String tagname) {
		return new DomList(doc().getElementsByTagName(tagname.toLowerCase()));
	}

	public nsIDOMNodeList getElementsByTagNameNS(String namespaceURI, String localName) {
		// This always throws in this stub, whereas Gecko supports namespaced lookups in HTML
		// documents.
		throw new XPCOMException(NS_ERROR_DOM_NOT_SUPPORTED_ERR);
	}

	public nsIDOMDOMImplementation getImplementation() {
		return new Implementation();
	}

	public nsIDOMNode importNode(nsIDOMNode importedNode, boolean deep) {
		return wrap(doc().importNode(unwrap(importedNode), deep));
	}

	/**
	 * A loaded document is closed already.
	 */
	public void close() {
	}

	public nsIDOMHTMLCollection getAnchors() {
		return new DomList(elements(e -> Html.name(e).equals("a") && e.hasAttribute("name")));
	}

	public nsIDOMHTMLCollection getApplets() {
		return new DomList(elements(e -> Html.name(e).equals("applet")));
	}

	public nsIDOMHTMLElement getBody() {
		return (nsIDOMHTMLElement) wrap(body());
	}

	public String getCookie() {
		return cookie;
	}

	public nsIDOMNodeList getElementsByName(String elementName) {
		return new DomList(elements(e -> elementName.equals(e.getAttribute("name"))));
	}

	public nsIDOMHTMLCollection getForms() {
		return new DomList(elements(e -> Html.name(e).equals("form")));
	}

	public nsIDOMHTMLCollection getImages() {
		return new DomList(elements(e -> Html.name(e).equals("img")));
	}

	public nsIDOMHTMLCollection getLinks() {
		return new DomList(elements(e -> (Html.name(e).equals("a") || Html.name(e).equals("area")) && e.hasAttribute("href")));
	}

	public String getReferrer() {
		// The referrer is always empty in this stub; Gecko gives the URL of the page that led to
		// the document, when there is one.
		return "";
	}

	public String getTitle() {
		Element title = Html.child(Html.child(doc().getDocumentElement(), "head"), "title");
		return title == null ? "" : title.getTextContent();
	}

	public String getURL() {
		return url;
	}

	public void setBody(nsIDOMHTMLElement body) {
		doc().getDocumentElement().replaceChild(unwrap(body), body());
	}

	public void setCookie(String cookie) {
		// Each call replaces the whole string in this stub. In Gecko, setting a cookie adds or
		// updates only that cookie, so "a=1" followed by "b=2" reads back as "a=1; b=2".
		this.cookie = cookie;
	}

	/**
	 * Puts the text in the head's title, making the title (and the head) where there is none.
	 */
	public void setTitle(String title) {
		Element html = doc().getDocumentElement();
		Element head = Html.child(html, "head");
		if (head == null) head = (Element) html.insertBefore(doc().createElement("head"), html.getFirstChild());
		Element element = Html.child(head, "title");
		if (element == null) element = (Element) head.appendChild(doc().createElement("title"));
		while (element.getFirstChild() != null) element.removeChild(element.getFirstChild());
		element.appendChild(doc().createTextNode(title));
	}

	/**
	 * The mode is ignored in this stub; in Gecko "on" makes the whole document editable and "off"
	 * ends that.
	 */
	public void setDesignMode(String designMode) {
	}

	public nsIDOMRange createRange() {
		return new DomRange(((DocumentRange) doc()).createRange());
	}

	private static class Implementation extends Supports implements nsIDOMDOMImplementation {
	}
}
