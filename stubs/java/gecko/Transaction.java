/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: an editing
 * transaction. While it runs it records the document's mutation events; it is undone by replaying
 * them backwards and redone by replaying them forwards. An aggregate (a batch) holds transactions.
 */
package gecko;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.interfaces.nsITransaction;
import org.mozilla.interfaces.nsPIEditorTransaction;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.MutationEvent;

class Transaction extends Supports implements nsITransaction, nsPIEditorTransaction {
	private final String description;
	private final DomDocument document;
	private final Runnable action;
	private final List<Change> changes = new ArrayList<>();
	final List<Transaction> children = new ArrayList<>();

	Transaction(String description, DomDocument document, Runnable action) {
		this.description = description;
		this.document = document;
		this.action = action;
	}

	void record(MutationEvent event) {
		Node target = (Node) event.getTarget();
		switch (event.getType()) {
		case "DOMNodeInserted":
		case "DOMNodeRemoved":
			changes.add(new Change(event.getType().equals("DOMNodeInserted"), target, event.getRelatedNode(),
					target.getNextSibling()));
			break;
		case "DOMAttrModified":
			changes.add(new Change(target, event.getAttrName(), event.getPrevValue(), event.getNewValue(),
					event.getAttrChange()));
			break;
		case "DOMCharacterDataModified":
			changes.add(new Change(target, null, event.getPrevValue(), event.getNewValue(), 0));
			break;
		default:
		}
	}

	public void doTransaction() {
		Transaction outer = document.recorder;
		document.recorder = this;
		try {
			action.run();
		} finally {
			document.recorder = outer;
		}
	}

	public void undoTransaction() {
		for (int i = children.size() - 1; i >= 0; i--) children.get(i).undoTransaction();
		for (int i = changes.size() - 1; i >= 0; i--) changes.get(i).apply(true);
	}

	public void redoTransaction() {
		for (Change change : changes) change.apply(false);
		for (Transaction child : children) child.redoTransaction();
	}

	public boolean getIsTransient() {
		return false;
	}

	public String getTxnDescription() {
		return description;
	}

	boolean isEmpty() {
		return changes.isEmpty() && children.isEmpty();
	}

	/**
	 * One recorded mutation: a node inserted or removed (with its parent and next sibling), an
	 * attribute or character data changed (with its previous and new value).
	 */
	private static class Change {
		final Node node, parent, next;
		final boolean inserted;
		final String name, previous, value;
		final int attrChange;

		Change(boolean inserted, Node node, Node parent, Node next) {
			this.inserted = inserted;
			this.node = node;
			this.parent = parent;
			this.next = next;
			this.name = this.previous = this.value = null;
			this.attrChange = 0;
		}

		Change(Node node, String name, String previous, String value, int attrChange) {
			this.node = node;
			this.name = name;
			this.previous = previous;
			this.value = value;
			this.attrChange = attrChange;
			this.parent = this.next = null;
			this.inserted = false;
		}

		void apply(boolean undo) {
			if (parent != null) {
				if (inserted == undo) parent.removeChild(node);
				else parent.insertBefore(node, next);
			} else if (name == null) {
				((CharacterData) node).setData(undo ? previous : value);
			} else if (attrChange == (undo ? MutationEvent.ADDITION : MutationEvent.REMOVAL)) {
				((Element) node).removeAttribute(name);
			} else {
				((Element) node).setAttribute(name, undo ? previous : value);
			}
		}
	}
}
