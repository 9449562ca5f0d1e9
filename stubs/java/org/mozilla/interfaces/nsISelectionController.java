/*
 * Stand-in for the JavaXPCOM interface nsISelectionController of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsISelectionController extends nsISupports {
	short SELECTION_NORMAL = 1;
	short SELECTION_ANCHOR_REGION = 0;
	short SELECTION_FOCUS_REGION = 1;

	void scrollSelectionIntoView(short type, short region, boolean isSynchronous);
}
