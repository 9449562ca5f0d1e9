/*
 * Adapts a Gecko text node to the W3C Text interface on top of CharacterDataImpl, getting the
 * nsIDOMText view of the node when first needed. splitText goes to Gecko; the other Text methods
 * shown throw NOT_SUPPORTED_ERR.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIDOMText;
import org.w3c.dom.DOMException;
import org.w3c.dom.Text;

public class TextImpl extends CharacterDataImpl implements Text {
	/**
	 * Neither constructor sets this; it stays null until getText first runs.
	 */
	private nsIDOMText ndText;

	public TextImpl(IDOMDirtyListener dirtyListener, nsIDOMText ndText) {
		super(dirtyListener, ndText);
	}

	public TextImpl(NodeImpl node) {
		super(node);
	}

	protected nsIDOMText getText() {
		if (ndText == null) {
			// Uses node directly when it already is an nsIDOMText, otherwise queries the interface
			// by its ID string, then caches the result.
			ndText = node instanceof nsIDOMText ? (nsIDOMText) node : (nsIDOMText) node.queryInterface("{a6cf9082-15b3-11d2-932e-00805f8add32}");
		}
		return ndText;
	}

	public Text splitText(int offset) throws DOMException {
		// The new node holding the text after offset is wrapped with the same dirtyListener, and a
		// null result becomes INVALID_ACCESS_ERR.
		nsIDOMText splittedText = getText().splitText(offset);
		if (splittedText == null)
			throw new DOMException(DOMException.INVALID_ACCESS_ERR, "call failed");
		else
			return new TextImpl(dirtyListener, splittedText);
	}

	public boolean isElementContentWhitespace() {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public String getWholeText() {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public Text replaceWholeText(String content) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}
}
