/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the editor's
 * transaction manager, with its undo and redo stacks and its listeners. A listener's willDo
 * (willUndo, willRedo) that answers true vetoes the transaction; a batch, from beginBatch to
 * endBatch, makes one undo item of the transactions done in between.
 */
package gecko;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.mozilla.interfaces.nsITransactionListener;
import org.mozilla.interfaces.nsITransactionManager;

class TransactionManager extends Supports implements nsITransactionManager {
	private final EditorBase editor;
	private final Deque<Transaction> undoStack = new ArrayDeque<>();
	private final Deque<Transaction> redoStack = new ArrayDeque<>();
	private final List<nsITransactionListener> listeners = new ArrayList<>();
	private Transaction batch;
	private int batchDepth;

	TransactionManager(EditorBase editor) {
		this.editor = editor;
	}

	private List<nsITransactionListener> listeners() {
		return new ArrayList<>(listeners);
	}

	/**
	 * Does the transaction unless a listener vetoes it; true when it was done.
	 */
	boolean doTransaction(Transaction transaction) {
		for (nsITransactionListener listener : listeners())
			if (listener.willDo(this, transaction)) return false;
		transaction.doTransaction();
		if (batch != null) batch.children.add(transaction);
		else undoStack.push(transaction);
		redoStack.clear();
		editor.modified(1);
		for (nsITransactionListener listener : listeners()) listener.didDo(this, transaction, 0);
		return true;
	}

	void undo(int count) {
		replay(count, undoStack, redoStack, true);
	}

	void redo(int count) {
		replay(count, redoStack, undoStack, false);
	}

	/**
	 * Undoes (or redoes) up to count items, moving each to the other stack, until a listener vetoes.
	 */
	private void replay(int count, Deque<Transaction> from, Deque<Transaction> to, boolean undo) {
		for (int i = 0; i < count && !from.isEmpty(); i++) {
			Transaction transaction = from.peek();
			for (nsITransactionListener listener : listeners())
				if (undo ? listener.willUndo(this, transaction) : listener.willRedo(this, transaction)) return;
			from.pop();
			if (undo) transaction.undoTransaction();
			else transaction.redoTransaction();
			to.push(transaction);
			int weight = Math.max(1, transaction.children.size());
			editor.modified(undo ? -weight : weight);
			for (nsITransactionListener listener : listeners()) {
				if (undo) listener.didUndo(this, transaction, 0);
				else listener.didRedo(this, transaction, 0);
			}
		}
	}

	void beginBatch() {
		for (nsITransactionListener listener : listeners())
			if (listener.willBeginBatch(this)) return;
		if (batchDepth++ == 0) batch = new Transaction("EditAggregateTxn", editor.document, () -> {});
		for (nsITransactionListener listener : listeners()) listener.didBeginBatch(this, 0);
	}

	void endBatch() {
		if (batchDepth == 0) return;
		for (nsITransactionListener listener : listeners())
			if (listener.willEndBatch(this)) return;
		if (--batchDepth == 0) {
			if (!batch.isEmpty()) undoStack.push(batch);
			batch = null;
		}
		for (nsITransactionListener listener : listeners()) listener.didEndBatch(this, 0);
	}

	public int getNumberOfUndoItems() {
		return undoStack.size();
	}

	public int getNumberOfRedoItems() {
		return redoStack.size();
	}

	public void addListener(nsITransactionListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}
}
