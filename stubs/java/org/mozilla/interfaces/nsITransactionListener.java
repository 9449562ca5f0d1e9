/*
 * Stand-in for the JavaXPCOM interface nsITransactionListener of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

/**
 * Unlike JavaXPCOM's interface, declares no NS_ITRANSACTIONLISTENER_IID constant.
 */
public interface nsITransactionListener extends nsISupports {
	boolean willDo(nsITransactionManager manager, nsITransaction transaction);
	void didDo(nsITransactionManager manager, nsITransaction transaction, long doResult);
	boolean willUndo(nsITransactionManager manager, nsITransaction transaction);
	void didUndo(nsITransactionManager manager, nsITransaction transaction, long undoResult);
	boolean willRedo(nsITransactionManager manager, nsITransaction transaction);
	void didRedo(nsITransactionManager manager, nsITransaction transaction, long redoResult);
	boolean willBeginBatch(nsITransactionManager manager);
	void didBeginBatch(nsITransactionManager manager, long result);
	boolean willEndBatch(nsITransactionManager manager);
	void didEndBatch(nsITransactionManager manager, long result);
	boolean willMerge(nsITransactionManager manager, nsITransaction topTransaction, nsITransaction transactionToMerge);
	void didMerge(nsITransactionManager manager, nsITransaction topTransaction, nsITransaction transactionToMerge, boolean didMerge, long mergeResult);
}
