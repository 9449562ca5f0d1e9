/*
 * Stand-in for the JavaXPCOM interface nsIEditingSession of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIEditingSession extends nsISupports {
	nsIEditor getEditorForWindow(nsIDOMWindow window);
	boolean windowIsEditable(nsIDOMWindow window);
	void makeWindowEditable(nsIDOMWindow window, String editorType, boolean doAfterUriLoad);
	void tearDownEditorOnWindow(nsIDOMWindow window);
}
