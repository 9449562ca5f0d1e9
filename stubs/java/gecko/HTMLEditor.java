/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the HTML editor,
 * one object answering nsIEditor, nsIHTMLEditor and the editor's other interfaces. Insertions of
 * HTML go through its content filters (nsIContentFilter) first. It keeps the list of its style
 * sheets and the element its resizers are on; nothing of its user interface is drawn.
 */
package gecko;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.mozilla.interfaces.*;
import org.mozilla.xpcom.XPCOMException;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ranges.Range;

public class HTMLEditor extends TableEditor implements nsIHTMLEditor, nsIEditorStyleSheets, nsIHTMLObjectResizer,
		nsIHTMLInlineTableEditor, nsIHTMLAbsPosEditor {
	static final long NS_ERROR_NOT_INITIALIZED = 0xC1F30001L;

	private final List<nsIContentFilter> filters = new ArrayList<>();
	private final Set<Node> anonymous = new HashSet<>();

	HTMLEditor(DomDocument document) {
		super(document);
	}

	/**
	 * Hands the fragment to the content filters, then inserts what they leave, unless one stops it.
	 * sourceDocument is null for HTML from outside, the document itself for its own content.
	 */
	boolean insertFragment(DocumentFragment fragment, nsIDOMDocument sourceDocument) {
		Range range = range();
		boolean deleteSelection = range != null && !range.getCollapsed();
		nsIDOMNode[] docFragment = { DomNode.wrap(fragment) };
		nsIDOMNode[] start = { docFragment[0] };
		int[] startOffset = { 0 };
		nsIDOMNode[] end = { docFragment[0] };
		int[] endOffset = { fragment.getChildNodes().getLength() };
		nsIDOMNode[] point = { DomNode.wrap(range == null ? body() : range.getStartContainer()) };
		int[] pointOffset = { range == null ? 0 : range.getStartOffset() };
		boolean[] go = { true };
		for (nsIContentFilter filter : new ArrayList<>(filters))
			filter.notifyOfInsertion("text/html", null, sourceDocument, deleteSelection, docFragment, start,
					startOffset, end, endOffset, point, pointOffset, go);
		if (!go[0]) return false;
		return edit("InsertElementTxn", () -> {
			Range at = selection.newRange(DomNode.unwrap(point[0]), pointOffset[0]);
			if (deleteSelection) deleteContents();
			insertAt(at.getStartContainer(), at.getStartOffset(), DomNode.unwrap(docFragment[0]));
			at.detach();
		});
	}

	public void insertHTML(String inputString) {
		insertFragment(Html.parseFragment(doc(), inputString), null);
	}

	public void rebuildDocumentFromSource(String sourceString) {
		edit("PlaceholderTxn", () -> {
			Element html = doc().getDocumentElement();
			while (html.getFirstChild() != null) html.removeChild(html.getFirstChild());
			Element source = Html.parse(sourceString).getDocumentElement();
			for (Node child = source.getFirstChild(); child != null; child = child.getNextSibling())
				html.appendChild(doc().importNode(child, true));
			collapse(body(), 0);
		});
	}

	/**
	 * The element the selection lies in; the element itself when exactly one is selected.
	 */
	public nsIDOMElement getSelectionContainer() {
		Range range = range();
		if (range == null) throw new XPCOMException(NS_ERROR_NOT_INITIALIZED);
		Node node = range.getCommonAncestorContainer();
		if (range.getStartContainer() == range.getEndContainer() && range.getEndOffset() - range.getStartOffset() == 1) {
			Node child = childAt(range.getStartContainer(), range.getStartOffset());
			if (child != null && child.getNodeType() == Node.ELEMENT_NODE) node = child;
		}
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) node = node.getParentNode();
		return (nsIDOMElement) DomNode.wrap(node);
	}

	public void selectElement(nsIDOMElement element) {
		select(DomNode.unwrap(element));
	}

	public void setCaretAfterElement(nsIDOMElement element) {
		Node node = DomNode.unwrap(element);
		collapse(node.getParentNode(), indexOf(node) + 1);
	}

	public boolean nodeIsBlock(nsIDOMNode node) {
		return Html.isBlock(DomNode.unwrap(node));
	}

	public void setDocumentTitle(String title) {
		edit("SetDocTitleTxn", () -> document.setTitle(title));
	}

	/**
	 * The nearest element of that tag at or above the node (the selected node when null); "href"
	 * finds a link. The tag is taken in any case.
	 */
	public nsIDOMElement getElementOrParentByTagName(String tagName, nsIDOMNode node) {
		Node start = node == null ? selectedNode() : DomNode.unwrap(node);
		String tag = tagName.toLowerCase();
		for (Node n = start; n != null; n = n.getParentNode()) {
			if (tag.equals("href") ? Html.name(n).equals("a") && ((Element) n).hasAttribute("href") : tag.equals(Html.name(n)))
				return (nsIDOMElement) DomNode.wrap(n);
		}
		return null;
	}

	public void insertElementAtSelection(nsIDOMElement element, boolean deleteSelection) {
		edit("InsertElementTxn", () -> insertAtSelection(DomNode.unwrap(element), deleteSelection));
	}

	/**
	 * The selected content moves into the link, which takes its place.
	 */
	public void insertLinkAroundSelection(nsIDOMElement anchorElement) {
		Range range = range();
		if (range == null || range.getCollapsed()) return;
		Node anchor = DomNode.unwrap(anchorElement);
		edit("InsertElementTxn", () -> {
			anchor.appendChild(range.extractContents());
			range.insertNode(anchor);
			select(anchor);
		});
	}

	public void addInsertionListener(nsIContentFilter filter) {
		if (!filters.contains(filter)) filters.add(filter);
	}

	public void removeInsertionListener(nsIContentFilter filter) {
		filters.remove(filter);
	}

	/**
	 * The elements with an href or a src, each as a URI reference object.
	 */
	public nsICollection getLinkedObjects() {
		List<nsIURIRefObject> linked = new ArrayList<>();
		org.w3c.dom.NodeList all = doc().getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element element = (Element) all.item(i);
			if (element.hasAttribute("href") || element.hasAttribute("src")) linked.add(new Link(element));
		}
		return new Collection(linked);
	}

	/**
	 * The base URL is the document's own, read where it is used.
	 */
	public void updateBaseURL() {
	}

	public boolean isAnonymousElement(nsIDOMElement element) {
		return anonymous.contains(DomNode.unwrap(element));
	}

	/**
	 * An element of the editor's own user interface: not in the document, only beside the parent.
	 */
	public nsIDOMElement createAnonymousElement(String tag, nsIDOMNode parentNode, String anonClass, boolean isCreatedHidden) {
		// parentNode is ignored, so the element is attached to nothing. Gecko binds it to the
		// parent as native anonymous content.
		Element element = doc().createElement(tag.toLowerCase());
		if (anonClass != null && anonClass.length() > 0) element.setAttribute("class", anonClass);
		if (isCreatedHidden) element.setAttribute("hidden", "");
		anonymous.add(element);
		return (nsIDOMElement) DomNode.wrap(element);
	}

	/**
	 * Turns the selected paragraphs (p, h1-h6, pre, address, div) into paragraphs of that tag.
	 */
	public void setParagraphFormat(String paragraphFormat) {
		List<Element> blocks = FormatCommands.blocks(this);
		blocks.removeIf(b -> !FormatCommands.PARAGRAPHS.contains(Html.name(b)) && b != body());
		String tag = paragraphFormat.toLowerCase();
		if (!blocks.isEmpty())
			FormatCommands.changeBlocks(this, blocks, "PlaceholderTxn",
					() -> blocks.forEach(b -> FormatCommands.retag(b, tag)));
	}

	/**
	 * The tag of the selected blocks, "" outside any, "x" when they differ.
	 */
	public String getParagraphState(boolean[] mixed) {
		Set<String> tags = new HashSet<>();
		for (Element block : FormatCommands.blocks(this)) tags.add(block == body() ? "" : Html.name(block));
		mixed[0] = tags.size() > 1;
		return mixed[0] ? "x" : tags.isEmpty() ? "" : tags.iterator().next();
	}

	public String getFontFaceState(boolean[] mixed) {
		return FormatCommands.valueState(this, "font", "face", mixed);
	}

	public String getFontColorState(boolean[] mixed) {
		return FormatCommands.valueState(this, "font", "color", mixed);
	}

	public String getBackgroundColorState(boolean[] mixed) {
		// This stub always reports the state as not mixed, whatever the selection holds; Gecko
		// sets mixed when the selected blocks have different background colours.
		mixed[0] = false;
		return FormatCommands.colour(this);
	}

	public String getHighlightColorState(boolean[] mixed) {
		return FormatCommands.valueState(this, "span", "background-color", mixed);
	}

	private final List<String> sheets = new ArrayList<>(), overrideSheets = new ArrayList<>();
	private boolean resizing = true;
	private Node resized;

	/**
	 * A sheet given by URL is read through the URI path; a data: URL holds its sheet.
	 */
	private void loadSheet(String url) {
		if (!url.startsWith("data:")) Net.load(document, url);
	}

	/**
	 * Removes a sheet from the list; one that isn't there fails.
	 */
	private static void removeSheet(List<String> list, String url) {
		if (!list.remove(url)) throw new XPCOMException(NS_ERROR_FAILURE);
	}

	public void addOverrideStyleSheet(String url) {
		loadSheet(url);
		overrideSheets.add(url);
	}

	/**
	 * One the editor doesn't hold is let be.
	 */
	public void removeOverrideStyleSheet(String url) {
		overrideSheets.remove(url);
	}

	public void enableStyleSheet(String url, boolean enable) {
		// Only checks that the URL is held; enable is ignored. Gecko turns the sheet's disabled
		// state on or off.
		if (!sheets.contains(url) && !overrideSheets.contains(url)) throw new XPCOMException(NS_ERROR_FAILURE);
	}

	/**
	 * The sheet takes the place of the one added last.
	 */
	public void replaceStyleSheet(String url) {
		if (!sheets.isEmpty()) sheets.remove(sheets.size() - 1);
		addStyleSheet(url);
	}

	public void removeStyleSheet(String url) {
		removeSheet(sheets, url);
	}

	public void addStyleSheet(String url) {
		loadSheet(url);
		sheets.add(url);
	}

	public void setObjectResizingEnabled(boolean enabled) {
		resizing = enabled;
	}

	public boolean getObjectResizingEnabled() {
		return resizing;
	}

	public nsIDOMElement getResizedObject() {
		return (nsIDOMElement) DomNode.wrap(resized);
	}

	public void hideResizers() {
		resized = null;
	}

	public void showResizers(nsIDOMElement resizedElement) {
		// Only records the element. Gecko also builds the resizer handles as anonymous content
		// around it.
		resized = DomNode.unwrap(resizedElement);
	}

	/**
	 * Nothing is laid out, so the resizers stay as they are while their element is in the document.
	 */
	public void refreshResizers() {
		Node n = resized;
		while (n != null && n != doc()) n = n.getParentNode();
		if (n == null) resized = null;
	}

	/**
	 * The inline table editing buttons are never shown.
	 */
	public void hideInlineTableEditingUI() {
	}

	public boolean getSelectionContainerAbsolutelyPositioned() {
		return FormatCommands.positioned(this) != null;
	}

	/**
	 * The grabber is drawn over its element; the stand-in draws nothing and keeps nothing of it.
	 */
	public void refreshGrabber() {
	}

	public void hideGrabber() {
	}

	/**
	 * Empty body, so this call has no effect. Gecko creates the grabber's anonymous element on the
	 * given element.
	 */
	public void showGrabberOnElement(nsIDOMElement element) {
	}

	public nsIDOMElement getAbsolutelyPositionedSelectionContainer() {
		return (nsIDOMElement) DomNode.wrap(FormatCommands.positioned(this));
	}

	private static class Link extends Supports implements nsIURIRefObject {
		private final Node node;

		Link(Node node) {
			this.node = node;
		}

		public nsIDOMNode getNode() {
			return DomNode.wrap(node);
		}
	}

	private static class Collection extends Supports implements nsICollection {
		private final List<? extends nsISupports> items;

		Collection(List<? extends nsISupports> items) {
			this.items = items;
		}

		public long count() {
			return items.size();
		}

		public nsISupports getElementAt(int index) {
			return items.get(index);
		}
	}
}
