/*
 * Adds the node's serialized HTML, including its own tags.
 */
package com.solbera.swt.composer.dom;

import org.w3c.dom.DOMException;

/**
 * Node members of the browser beyond the W3C DOM.
 */
public interface NSNode {

	public String getOuterHTML() throws DOMException;
}
