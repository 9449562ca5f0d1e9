/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the content
 * window, holding the loaded document, its scroll position and text zoom, shown by the view.
 */
package gecko;

import org.mozilla.interfaces.nsIDOMChromeWindow;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMWindow;

class Window extends Supports implements nsIDOMWindow, nsIDOMChromeWindow {
	final View view;
	DomDocument document;
	int scrollX, scrollY;
	float textZoom = 1f;

	Window(View view) {
		this.view = view;
	}

	public nsIDOMDocument getDocument() {
		return document;
	}

	public int getScrollX() {
		return scrollX;
	}

	public int getScrollY() {
		return scrollY;
	}

	public float getTextZoom() {
		return textZoom;
	}

	public void setTextZoom(float textZoom) {
		this.textZoom = textZoom;
		view.redraw();
	}

	public void setCursor(String cursor) {
		view.setCursor(cursor);
	}
}
