/*
 * Maps the W3C image properties to same-named lowercase attributes of the wrapped element; lowSrc,
 * longDesc and useMap become lowsrc, longdesc and usemap. ElementCreator builds it for IMG
 * elements.
 */
package com.solbera.swt.internal.composer.dom;

import com.solbera.swt.internal.composer.NodeImpl;

import org.w3c.dom.html.HTMLImageElement;

public class HTMLImageElementImpl extends HTMLElementImpl implements HTMLImageElement {

	public HTMLImageElementImpl(NodeImpl node) {
		super(node);
	}

	public String getLowSrc() {
		return getAttribute("lowsrc");
	}

	public void setLowSrc(String value) {
		setAttribute("lowsrc", value);
	}

	public String getName() {
		return getAttribute("name");
	}

	public void setName(String value) {
		setAttribute("name", value);
	}

	public String getAlign() {
		return getAttribute("align");
	}

	public void setAlign(String value) {
		setAttribute("align", value);
	}

	public String getAlt() {
		return getAttribute("alt");
	}

	public void setAlt(String value) {
		setAttribute("alt", value);
	}

	public String getBorder() {
		return getAttribute("border");
	}

	public void setBorder(String value) {
		setAttribute("border", value);
	}

	/**
	 * height, width, border, hspace and vspace are strings that hold the attribute text, so a
	 * value such as 50% comes back unparsed.
	 */
	public String getHeight() {
		return getAttribute("height");
	}

	public void setHeight(String value) {
		setAttribute("height", value);
	}

	public String getHspace() {
		return getAttribute("hspace");
	}

	public void setHspace(String value) {
		setAttribute("hspace", value);
	}

	/**
	 * ismap goes through the boolean helpers; it is the only property here that is not read as a
	 * string.
	 */
	public boolean getIsMap() {
		return getAttributeBoolean("ismap");
	}

	public void setIsMap(boolean value) {
		setAttributeBoolean("ismap", value);
	}

	public String getLongDesc() {
		return getAttribute("longdesc");
	}

	public void setLongDesc(String value) {
		setAttribute("longdesc", value);
	}

	public String getSrc() {
		return getAttribute("src");
	}

	public void setSrc(String value) {
		setAttribute("src", value);
	}

	public String getUseMap() {
		return getAttribute("usemap");
	}

	public void setUseMap(String value) {
		setAttribute("usemap", value);
	}

	public String getVspace() {
		return getAttribute("vspace");
	}

	public void setVspace(String value) {
		setAttribute("vspace", value);
	}

	public String getWidth() {
		return getAttribute("width");
	}

	public void setWidth(String value) {
		setAttribute("width", value);
	}
}
