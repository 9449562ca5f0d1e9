/*
 * Each editing call here becomes an undo item, and beginTransaction and endTransaction group the
 * calls between them into one item, so undo and redo count items, not calls. Node-level calls
 * address a place by parent and child index; for example, createNode(tag, p, 0) makes a new first
 * child of p. Selection-level calls act at the current selection. Listeners registered here hear
 * each transaction and each change to the stack sizes.
 */
package com.solbera.swt.composer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLAnchorElement;

/**
 * The editor's undoable editing calls and its undo stack.
 */
public interface ITransactionManager {

	public void addTransactionListener(ITransactionListener listener);

	public void removeTransactionListener(ITransactionListener listener);

	public void addUndoStackListener(IUndoStackListener listener);

	public void removeUndoStackListener(IUndoStackListener listener);

	public void undo(int count);

	public void redo(int count);

	public boolean canUndo();

	public boolean canRedo();

	public int getRedoItemCount();

	public int getUndoItemCount();

	public void beginTransaction();

	public void endTransaction();

	public void insertElementAtSelection(Element element, boolean deleteSelection);

	public void insertLinkAroundSelection(HTMLAnchorElement element);

	public void pasteHTML(String html);

	public Node createNode(String tag, Node parent, int position);

	public void insertNode(Node node, Node parent, int position);

	public void insertNodeAfter(Node node, Node parent, Node refNode);

	public Node splitNode(Node rightNode, int position);

	public void deleteNode(Node node);

	public void setAttribute(Element element, String name, String value);

	public void removeAttribute(Element element, String name);

	public boolean isMoveInProgress();

	public Element pasteHTMLAndReturnInsertedTag(String html, String tagName);
}
