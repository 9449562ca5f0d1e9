/*
 * Lets package code fill the fields of the public InsertionEvent, such as the source URL, MIME
 * type, source document and delete-selection flag, through setters that write the inherited fields
 * directly.
 */
package com.solbera.swt.internal.composer;

import java.net.URL;

import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.Document;

/**
 * Final, so the only writable form of the event is the one created inside this package.
 */
public final class InsertionEvent extends com.solbera.swt.composer.InsertionEvent {
	private static final long serialVersionUID = 8312100420401832558L;

	public InsertionEvent(Widget widget) {
		super(widget);
	}

	public void setContentSourceURL(URL contentSourceURL) {
		this.contentSourceURL = contentSourceURL;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setSourceDocument(Document sourceDocument) {
		this.sourceDocument = sourceDocument;
	}

	public void setDeleteSelection(boolean willDeleteSelection) {
		this.willDeleteSelection = willDeleteSelection;
	}
}
