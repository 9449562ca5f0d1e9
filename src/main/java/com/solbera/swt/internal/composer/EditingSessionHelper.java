/*
 * Wraps a native editing session to fetch the editor for a window and to switch that window's
 * editability on or off.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIDOMWindow;
import org.mozilla.interfaces.nsIEditingSession;
import org.mozilla.interfaces.nsIEditor;

class EditingSessionHelper {
	private nsIEditingSession editingSession;
	
	public EditingSessionHelper(nsIEditingSession editingSession) {
		this.editingSession = editingSession;
	}
	
	public nsIEditor getEditor(nsIDOMWindow domWindow) {
		return editingSession.getEditorForWindow(domWindow);
	}

	/**
	 * Acts only when the requested state differs from the current one. A read-only window is made
	 * editable as HTML, and an editable window has its editor torn down. When the states already
	 * match, the only native call is the check.
	 */
	public void makeEditable(nsIDOMWindow domWindow, boolean editable) {
		boolean isEditable = editingSession.windowIsEditable(domWindow);
		if (!isEditable && editable) {
			editingSession.makeWindowEditable(domWindow, "html", false); //$NON-NLS-1$
		} else if (isEditable && !editable) {
			editingSession.tearDownEditorOnWindow(domWindow);
		}		
	}

	public boolean isEditable(nsIDOMWindow domWindow) {
		return editingSession.windowIsEditable(domWindow);
	}
}
