/*
 * Base of the tag-specific wrappers, supplying the id, title, lang, dir and class name properties.
 * It is built either from a Mozilla HTML element together with the listener that hears DOM
 * changes, or from an existing NodeImpl, which is the way ElementCreator builds it.
 */
package com.solbera.swt.internal.composer.dom;

import com.solbera.swt.internal.composer.ElementImpl;
import com.solbera.swt.internal.composer.IDOMDirtyListener;
import com.solbera.swt.internal.composer.NodeImpl;

import org.mozilla.interfaces.nsIDOMHTMLElement;
import org.w3c.dom.html.HTMLElement;

/**
 * W3C HTMLElement over a wrapped Mozilla element. Its members are read and written as the
 * element's attributes.
 */
public class HTMLElementImpl extends ElementImpl implements HTMLElement {

	public HTMLElementImpl(IDOMDirtyListener dirtyListener, nsIDOMHTMLElement node) {
		super(dirtyListener, node);
	}

	public HTMLElementImpl(NodeImpl node) {
		super(node);
	}

	/**
	 * The cast holds for wrappers made by ElementCreator, which picks an HTML class only after
	 * checking that the Mozilla object is an HTML element. It also holds for the first
	 * constructor, which takes an nsIDOMHTMLElement.
	 */
	public nsIDOMHTMLElement getHtmlElement() {
		return (nsIDOMHTMLElement) getElement();
	}

	public String getId() {
		return getAttribute("id");
	}

	public void setId(String id) {
		setAttribute("id", id);
	}

	public String getTitle() {
		return getAttribute("title");
	}

	public void setTitle(String title) {
		setAttribute("title", title);
	}

	public String getLang() {
		return getAttribute("lang");
	}

	public void setLang(String lang) {
		setAttribute("lang", lang);
	}

	public String getDir() {
		return getAttribute("dir");
	}

	public void setDir(String dir) {
		setAttribute("dir", dir);
	}

	/**
	 * The className property reads the attribute named class, not one named className.
	 */
	public String getClassName() {
		return getAttribute("class");
	}

	public void setClassName(String className) {
		setAttribute("class", className);
	}
}
