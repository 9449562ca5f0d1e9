/*
 * Implements the W3C anchor interface by mapping each property to the lowercase attribute of the
 * same name on the wrapped element, through the getAttribute and setAttribute inherited from
 * ElementImpl. The class has no fields, so every read sees the current DOM. ElementCreator builds
 * it for elements whose tag is A.
 */
package com.solbera.swt.internal.composer.dom;

import com.solbera.swt.internal.composer.NodeImpl;

import org.w3c.dom.DOMException;
import org.w3c.dom.html.HTMLAnchorElement;

public class HTMLAnchorElementImpl extends HTMLElementImpl implements HTMLAnchorElement {

	public HTMLAnchorElementImpl(NodeImpl node) {
		super(node);
	}

	/**
	 * The DOM property accessKey is spelled accesskey as an attribute, and the other properties
	 * follow the same lowercase rule, for example tabIndex to tabindex.
	 */
	public String getAccessKey() {
		return getAttribute("accesskey");
	}

	public void setAccessKey(String value) {
		setAttribute("accesskey", value);
	}

	public String getCharset() {
		return getAttribute("charset");
	}

	public void setCharset(String value) {
		setAttribute("charset", value);
	}

	public String getCoords() {
		return getAttribute("coords");
	}

	public void setCoords(String value) {
		setAttribute("coords", value);
	}

	/**
	 * Returns the attribute text as it stands in the document; a relative link stays relative.
	 */
	public String getHref() {
		return getAttribute("href");
	}

	public void setHref(String value) {
		setAttribute("href", value);
	}

	public String getHreflang() {
		return getAttribute("hreflang");
	}

	public void setHreflang(String value) {
		setAttribute("hreflang", value);
	}

	public String getName() {
		return getAttribute("name");
	}

	public void setName(String value) {
		setAttribute("name", value);
	}

	public String getRel() {
		return getAttribute("rel");
	}

	public void setRel(String value) {
		setAttribute("rel", value);
	}

	public String getRev() {
		return getAttribute("rev");
	}

	public void setRev(String value) {
		setAttribute("rev", value);
	}

	public String getShape() {
		return getAttribute("shape");
	}

	public void setShape(String value) {
		setAttribute("shape", value);
	}

	/**
	 * tabindex goes through the integer helpers instead of the string ones, so it is read and
	 * written as a number.
	 */
	public int getTabIndex() {
		return getAttributeInteger("tabindex");
	}

	public void setTabIndex(int value) {
		setAttributeInteger("tabindex", value);
	}

	public String getTarget() {
		return getAttribute("target");
	}

	public void setTarget(String value) {
		setAttribute("target", value);
	}

	public String getType() {
		return getAttribute("type");
	}

	public void setType(String value) {
		setAttribute("type", value);
	}

	/**
	 * Focus has no attribute to act on.
	 */
	public void blur() {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public void focus() {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}
}
