/*
 * Stand-in for the JavaXPCOM interface nsITransaction of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

/**
 * Lacks JavaXPCOM's doTransaction, undoTransaction and merge.
 */
public interface nsITransaction extends nsISupports {
	boolean getIsTransient();
}
