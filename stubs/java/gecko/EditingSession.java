/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the editing
 * session of the window. Once the window is editable, each loaded document gets its own editor.
 */
package gecko;

import org.mozilla.interfaces.nsIDOMWindow;
import org.mozilla.interfaces.nsIEditingSession;
import org.mozilla.interfaces.nsIEditor;

class EditingSession extends Supports implements nsIEditingSession {
	private boolean editable;

	public nsIEditor getEditorForWindow(nsIDOMWindow window) {
		DomDocument document = ((Window) window).document;
		if (editable && document.editor == null) document.editor = new HTMLEditor(document);
		return editable ? document.editor : null;
	}

	public boolean windowIsEditable(nsIDOMWindow window) {
		return editable;
	}

	/**
	 * Ignores editorType and doAfterUriLoad, always giving an HTMLEditor; Gecko picks the editor
	 * by type.
	 */
	public void makeWindowEditable(nsIDOMWindow window, String editorType, boolean doAfterUriLoad) {
		editable = true;
	}

	public void tearDownEditorOnWindow(nsIDOMWindow window) {
		editable = false;
		((Window) window).document.editor = null;
	}
}
