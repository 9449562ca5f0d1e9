/*
 * Stand-in for the JavaXPCOM interface nsITransactionManager of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

/**
 * No removeListener here, unlike JavaXPCOM.
 */
public interface nsITransactionManager extends nsISupports {
	int getNumberOfUndoItems();
	int getNumberOfRedoItems();
	void addListener(nsITransactionListener listener);
}
