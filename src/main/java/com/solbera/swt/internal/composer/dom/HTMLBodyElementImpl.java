/*
 * Maps the body's colour and background properties to the same-named lowercase attributes through
 * the inherited string helpers. ElementCreator builds it for BODY elements.
 */
package com.solbera.swt.internal.composer.dom;

import com.solbera.swt.internal.composer.NodeImpl;

import org.w3c.dom.html.HTMLBodyElement;

public class HTMLBodyElementImpl extends HTMLElementImpl implements HTMLBodyElement {

	public HTMLBodyElementImpl(NodeImpl node) {
		super(node);
	}

	public String getALink() {
		return getAttribute("alink");
	}

	/**
	 * aLink maps to alink, and vLink below maps to vlink.
	 */
	public void setALink(String aLink) {
		setAttribute("alink", aLink);
	}

	public String getBackground() {
		return getAttribute("background");
	}

	public void setBackground(String background) {
		setAttribute("background", background);
	}

	public String getBgColor() {
		return getAttribute("bgcolor");
	}

	public void setBgColor(String bgColor) {
		setAttribute("bgcolor", bgColor);
	}

	public String getLink() {
		return getAttribute("link");
	}

	public void setLink(String link) {
		setAttribute("link", link);
	}

	/**
	 * text is the attribute that holds the body's text colour, not its content, and this returns
	 * only that attribute's value.
	 */
	public String getText() {
		return getAttribute("text");
	}

	public void setText(String text) {
		setAttribute("text", text);
	}

	public String getVLink() {
		return getAttribute("vlink");
	}

	public void setVLink(String vLink) {
		setAttribute("vlink", vLink);
	}
}
