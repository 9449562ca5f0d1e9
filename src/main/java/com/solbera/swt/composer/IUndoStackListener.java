/*
 * Both callbacks receive the manager, so listeners can read the new counts.
 */
package com.solbera.swt.composer;

/**
 * Hears when the number of undo or redo items changes.
 */
public interface IUndoStackListener {

	public void undoStackChanged(ITransactionManager manager);

	public void redoStackChanged(ITransactionManager manager);
}
