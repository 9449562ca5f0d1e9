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
		for (int i = 0; i < count && !undoStack.isEmpty(); i++) {
			Transaction transaction = undoStack.peek();
			for (nsITransactionListener listener : listeners())
				if (listener.willUndo(this, transaction)) return;
			undoStack.pop().undoTransaction();
			redoStack.push(transaction);
			editor.modified(-Math.max(1, transaction.children.size()));
			for (nsITransactionListener listener : listeners()) listener.didUndo(this, transaction, 0);
		}
	}

	void redo(int count) {
		for (int i = 0; i < count && !redoStack.isEmpty(); i++) {
			Transaction transaction = redoStack.peek();
			for (nsITransactionListener listener : listeners())
				if (listener.willRedo(this, transaction)) return;
			redoStack.pop().redoTransaction();
			undoStack.push(transaction);
			editor.modified(Math.max(1, transaction.children.size()));
			for (nsITransactionListener listener : listeners()) listener.didRedo(this, transaction, 0);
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
