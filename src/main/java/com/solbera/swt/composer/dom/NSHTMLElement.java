/*
 * Adds readable and writable serialized inner HTML, plus the element's layout box as offset top,
 * left, width and height.
 */
package com.solbera.swt.composer.dom;

import org.w3c.dom.DOMException;

/**
 * HTML element members of the browser beyond the W3C DOM.
 */
public interface NSHTMLElement {

	public String getInnerHTML() throws DOMException;

	public void setInnerHTML(String innerHTML) throws DOMException;

	public int getOffsetTop();

	public int getOffsetLeft();

	public int getOffsetWidth();

	public int getOffsetHeight();
}
