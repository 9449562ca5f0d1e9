/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the editor of one
 * document (nsIEditor). Every change it makes runs as a transaction of its transaction manager, so
 * it can be undone; the modification count follows them and the document state listeners hear
 * when it leaves or comes back to 0. The helpers below work at the selection for the commands.
 */
package gecko;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.mozilla.interfaces.*;
import org.mozilla.xpcom.XPCOMException;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.ranges.Range;

abstract class EditorBase extends Supports implements nsIEditor {
	static final String TEXT_NODE_TAG = "special text node tag";
	static final int FLAG_READ_ONLY = 0x8;
	/** The blocks that hold no other block: blocks inserted in one split it. */
	static final Set<String> TEXT_BLOCKS = Set.of("p", "h1", "h2", "h3", "h4", "h5", "h6", "pre", "address");

	final DomDocument document;
	final Selection selection;
	final TransactionManager transactions = new TransactionManager(this);
	private final List<nsIDocumentStateListener> stateListeners = new ArrayList<>();
	private int modificationCount;
	boolean readOnly, useCSS, brOnReturn;

	EditorBase(DomDocument document) {
		this.document = document;
		this.selection = new Selection(document);
		selection.ranges.add(selection.newRange(body(), 0));
	}

	Document doc() {
		return document.doc();
	}

	Element body() {
		return document.body();
	}

	/**
	 * Runs a change as a transaction; false when read-only or when a listener vetoed it.
	 */
	boolean edit(String description, Runnable action) {
		return !readOnly && transactions.doTransaction(new Transaction(description, document, action));
	}

	void modified(int delta) {
		boolean wasDirty = modificationCount != 0;
		modificationCount += delta;
		if (wasDirty != (modificationCount != 0)) stateChanged();
	}

	private void stateChanged() {
		for (nsIDocumentStateListener listener : new ArrayList<>(stateListeners))
			listener.notifyDocumentStateChanged(modificationCount != 0);
	}

	static int indexOf(Node node) {
		int index = 0;
		for (Node n = node.getPreviousSibling(); n != null; n = n.getPreviousSibling()) index++;
		return index;
	}

	static Node childAt(Node parent, int offset) {
		return parent.getChildNodes().item(offset);
	}

	/** The first range of the selection, null when there is none. */
	Range range() {
		return selection.ranges.isEmpty() ? null : selection.ranges.get(0);
	}

	void collapse(Node node, int offset) {
		selection.set(selection.newRange(node, offset), false);
	}

	void select(Node node) {
		Range range = selection.newRange(node, 0);
		range.selectNode(node);
		selection.set(range, false);
	}

	/**
	 * Deletes what the selection holds and collapses it where it was.
	 */
	void deleteContents() {
		Range range = range();
		if (range == null || range.getCollapsed()) return;
		range.deleteContents();
		collapse(range.getStartContainer(), range.getStartOffset());
	}

	/**
	 * Inserts a node (a fragment's children) at a point, splitting a text node there; returns the
	 * nodes inserted.
	 */
	List<Node> insert(Node container, int offset, Node node) {
		List<Node> inserted = new ArrayList<>();
		if (node.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE)
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) inserted.add(child);
		else inserted.add(node);
		Node before;
		if (container.getNodeType() == Node.TEXT_NODE) {
			int length = ((Text) container).getLength();
			before = offset == 0 ? container : offset >= length ? container.getNextSibling() : ((Text) container).splitText(offset);
			container = container.getParentNode();
		} else {
			before = childAt(container, offset);
		}
		container.insertBefore(node, before);
		return inserted;
	}

	/**
	 * Deletes the selection, inserts the node at the caret and puts the caret after it.
	 */
	void insertAtSelection(Node node, boolean deleteSelection) {
		if (deleteSelection) deleteContents();
		Range range = range();
		insertAt(range == null ? body() : range.getStartContainer(), range == null ? 0 : range.getStartOffset(), node);
	}

	/**
	 * Inserts the node at a point and puts the caret after it; blocks inserted inside a paragraph
	 * split it there and go between its halves.
	 */
	void insertAt(Node container, int offset, Node node) {
		Node block = Html.block(container);
		boolean blocks = Html.isBlock(node);
		for (Node child = node.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE ? node.getFirstChild() : null; child != null;
				child = child.getNextSibling())
			blocks |= Html.isBlock(child);
		if (blocks && TEXT_BLOCKS.contains(Html.name(block))) {
			splitBlock(block, container, offset);
			container = block.getParentNode();
			offset = indexOf(block) + 1;
		}
		List<Node> inserted = insert(container, offset, node);
		if (!inserted.isEmpty()) {
			Node last = inserted.get(inserted.size() - 1);
			collapse(last.getParentNode(), indexOf(last) + 1);
		}
	}

	/**
	 * Splits the block at a point: what follows the point goes into a copy of the block after it,
	 * which is returned.
	 */
	Node splitBlock(Node block, Node container, int offset) {
		Range rest = selection.newRange(container, offset);
		rest.setEnd(block, block.getChildNodes().getLength());
		Node next = block.cloneNode(false);
		next.appendChild(rest.extractContents());
		rest.detach();
		block.getParentNode().insertBefore(next, block.getNextSibling());
		return next;
	}

	void deleteSelection() {
		edit("DeleteRangeTxn", this::deleteContents);
	}

	/**
	 * The text nodes of the body, in document order.
	 */
	List<Text> texts() {
		return new ArrayList<>(new Shown(body(), null, 0).starts.keySet());
	}

	/**
	 * Ignores formatType and flags and always serializes the whole document as markup, whereas
	 * Gecko honours the format type, so text/plain there gives plain text.
	 */
	public String outputToString(String formatType, long flags) {
		return Serializer.outer(doc());
	}

	public nsISelectionController getSelectionController() {
		return document.window.view;
	}

	public int getFlags() {
		return readOnly ? FLAG_READ_ONLY : 0;
	}

	public void resetModificationCount() {
		boolean wasDirty = modificationCount != 0;
		modificationCount = 0;
		if (wasDirty) stateChanged();
	}

	public void beginningOfDocument() {
		List<Text> texts = texts();
		if (texts.isEmpty()) collapse(body(), 0);
		else collapse(texts.get(0), 0);
	}

	public void endOfDocument() {
		List<Text> texts = texts();
		if (texts.isEmpty()) collapse(body(), body().getChildNodes().getLength());
		else collapse(texts.get(texts.size() - 1), texts.get(texts.size() - 1).getLength());
	}

	public void addDocumentStateListener(nsIDocumentStateListener listener) {
		if (!stateListeners.contains(listener)) stateListeners.add(listener);
	}

	public void removeDocumentStateListener(nsIDocumentStateListener listener) {
		stateListeners.remove(listener);
	}

	public boolean getDocumentModified() {
		return modificationCount != 0;
	}

	public nsITransactionManager getTransactionManager() {
		return transactions;
	}

	public void beginTransaction() {
		transactions.beginBatch();
	}

	public void endTransaction() {
		transactions.endBatch();
	}

	public void endPlaceHolderTransaction() {
		transactions.endBatch();
	}

	public nsISelection getSelection() {
		return selection;
	}

	public nsIDOMDocument getDocument() {
		return document;
	}

	public void insertNode(nsIDOMNode node, nsIDOMNode parent, int position) {
		edit("InsertElementTxn", () -> insert(DomNode.unwrap(parent), position, DomNode.unwrap(node)));
	}

	/**
	 * Makes an element of that tag, or a text node for TEXT_NODE_TAG, at the position in the parent.
	 */
	public nsIDOMNode createNode(String tag, nsIDOMNode parent, int position) {
		Node made = TEXT_NODE_TAG.equals(tag) ? doc().createTextNode("") : doc().createElement(tag.toLowerCase());
		if (!edit("CreateElementTxn", () -> insert(DomNode.unwrap(parent), position, made)))
			throw new XPCOMException(NS_ERROR_FAILURE);
		return DomNode.wrap(made);
	}

	/**
	 * The new left node holds what came before the offset: the text, or the children.
	 */
	public void splitNode(nsIDOMNode existingRightNode, int offset, nsIDOMNode[] newLeftNode) {
		Node right = DomNode.unwrap(existingRightNode);
		Node left = right.cloneNode(false);
		edit("SplitElementTxn", () -> {
			if (right.getNodeType() == Node.TEXT_NODE) {
				String data = right.getNodeValue();
				left.setNodeValue(data.substring(0, offset));
				right.getParentNode().insertBefore(left, right);
				right.setNodeValue(data.substring(offset));
			} else {
				right.getParentNode().insertBefore(left, right);
				for (int i = 0; i < offset && right.getFirstChild() != null; i++) left.appendChild(right.getFirstChild());
			}
		});
		newLeftNode[0] = DomNode.wrap(left);
	}

	/**
	 * The body and the root element are the editor's own and can't be deleted.
	 */
	public void deleteNode(nsIDOMNode child) {
		Node node = DomNode.unwrap(child);
		if (node == body() || node == doc().getDocumentElement())
			throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, "The editor's root can't be deleted");
		edit("DeleteElementTxn", () -> node.getParentNode().removeChild(node));
	}

	public void setAttribute(nsIDOMElement element, String attribute, String value) {
		edit("ChangeAttributeTxn", () -> ((Element) DomNode.unwrap(element)).setAttribute(attribute.toLowerCase(), value));
	}

	public void removeAttribute(nsIDOMElement element, String attribute) {
		edit("ChangeAttributeTxn", () -> ((Element) DomNode.unwrap(element)).removeAttribute(attribute.toLowerCase()));
	}

	public void undo(int count) {
		if (!readOnly) transactions.undo(count);
	}

	public void redo(int count) {
		if (!readOnly) transactions.redo(count);
	}

	private SpellCheck spellChecker;

	public nsIInlineSpellChecker getInlineSpellChecker() {
		if (spellChecker == null) spellChecker = new SpellCheck(this);
		return spellChecker;
	}

	/** The body's text as the view shows it. */
	String text() {
		return new Shown(body(), null, 0).text.toString();
	}

	/** The selection's focus as an index in the body's text as the view shows it. */
	int focusIndex() {
		return new Shown(body(), DomNode.unwrap(selection.getFocusNode()), selection.getFocusOffset()).index;
	}

	/**
	 * Collapses the selection at that index of the shown text, or moves its focus there; an index
	 * between two text nodes is the end of the first.
	 */
	void moveFocus(int index, boolean extend) {
		Node node = body();
		int offset = 0;
		for (Map.Entry<Text, Integer> start : new Shown(body(), null, 0).starts.entrySet()) {
			node = start.getKey();
			offset = Math.max(0, Math.min(index - start.getValue(), start.getKey().getLength()));
			if (index <= start.getValue() + start.getKey().getLength()) break;
		}
		if (extend) selection.extend(DomNode.wrap(node), offset);
		else collapse(node, offset);
	}

	/**
	 * Deletes the selection, or else the character before (back) or after the caret; at a line
	 * break the line after joins the line before.
	 */
	void deleteChar(boolean back) {
		if (!selection.getIsCollapsed()) {
			deleteSelection();
			return;
		}
		Shown shown = new Shown(body(), DomNode.unwrap(selection.getFocusNode()), selection.getFocusOffset());
		int index = shown.index - (back ? 1 : 0);
		Text before = null, after = null;
		for (Map.Entry<Text, Integer> start : shown.starts.entrySet()) {
			Text text = start.getKey();
			int at = index - start.getValue();
			if (at >= 0 && at < text.getLength()) {
				edit("DeleteRangeTxn", () -> {
					// Removes exactly one UTF-16 unit, so half of a surrogate pair can be left
					// behind, whereas Gecko's delete removes the whole character.
					text.deleteData(at, 1);
					collapse(text, at);
				});
				return;
			}
			if (at == text.getLength()) before = text;
			if (at == -1 && after == null) after = text;
		}
		if (before != null && after != null) join(before, after);
	}

	/**
	 * Joins the line the text after starts to the line the text before ends, as one change: what
	 * lies between them (a <br>) goes, and the line moves into the block of the one before; the
	 * block it leaves goes when empty. Lines of different cells stay apart.
	 */
	private void join(Text before, Text after) {
		Node line = inBlock(after), at = inBlock(before), block = line.getParentNode(), into = at.getParentNode();
		if (TableEditor.cellOf(before) != TableEditor.cellOf(after)) return;
		edit("DeleteRangeTxn", () -> {
			Range between = selection.newRange(before, before.getLength());
			between.setEnd(after, 0);
			between.deleteContents();
			between.detach();
			Node next = at.getNextSibling();
			for (Node n = block == into ? null : line, following; n != null && !Html.isBlock(n) && !Html.name(n).equals("br");
					n = following) {
				following = n.getNextSibling();
				into.insertBefore(n, next);
			}
			if (block.getFirstChild() == null) block.getParentNode().removeChild(block);
			collapse(before, before.getLength());
		});
	}

	/** The node, or its ancestor, that a block holds. */
	private static Node inBlock(Node node) {
		while (!Html.isBlock(node.getParentNode())) node = node.getParentNode();
		return node;
	}

	/**
	 * The body's text as the view shows it: the text nodes joined, a "\n" where a block or a <br>
	 * starts a new line; where each text node starts in it, and the index of one point.
	 */
	static class Shown {
		final StringBuilder text = new StringBuilder();
		final Map<Text, Integer> starts = new LinkedHashMap<>();
		private final Node container;
		private final int offset;
		int index;

		Shown(Node root, Node container, int offset) {
			this.container = container;
			this.offset = offset;
			if (root != null) walk(root);
		}

		private void walk(Node node) {
			int i = 0;
			for (Node child = node.getFirstChild();; child = child.getNextSibling(), i++) {
				if (node == container && i == offset) index = text.length();
				if (child == null) return;
				boolean breaks = Html.isBlock(child) || Html.name(child).equals("br");
				if (breaks && text.length() > 0 && text.charAt(text.length() - 1) != '\n') text.append('\n');
				if (child.getNodeType() == Node.TEXT_NODE) {
					starts.put((Text) child, text.length());
					if (child == container) index = text.length() + offset;
					// Node text goes in as it stands, whitespace runs included, whereas Gecko's
					// view collapses whitespace outside pre; indexes here therefore count
					// characters that Gecko doesn't show, and caret moves step through them.
					text.append(child.getNodeValue());
				} else {
					walk(child);
				}
			}
		}
	}
}
