/*
 * Carries one pending insertion to each IInsertionListener. It holds the fragment to insert, the
 * start and end of its content as node-and-offset pairs, and the insertion point, all public so a
 * listener can move them. The source URL, MIME type and source document stay protected, with
 * getters only for the source document and for whether the selection will be deleted.
 */
package com.solbera.swt.composer;

import java.net.URL;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * An insertion of HTML into the document, before it is made. A listener may change the nodes and
 * offsets, or set doit to false to stop the insertion.
 */
public class InsertionEvent extends TypedEvent {
	private static final long serialVersionUID = -4207429717313734432L;

	protected URL contentSourceURL;
	protected String mimeType;
	protected Document sourceDocument;
	protected boolean willDeleteSelection;

	public Node docFragment;
	public Node contentStartNode;
	public int contentStartOffset;
	public Node contentEndNode;
	public int contentEndOffset;
	public Node insertionPointNode;
	public int insertionPointOffset;
	public boolean doit;

	public InsertionEvent(Widget widget) {
		super(widget);
		this.widget = widget;
	}

	public Document getSourceDocument() {
		return sourceDocument;
	}

	public boolean isDeleteSelection() {
		return willDeleteSelection;
	}
}
