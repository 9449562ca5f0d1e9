/*
 * Maps the root element's version property to its version attribute; ElementCreator builds it for
 * HTML tags.
 */
package com.solbera.swt.internal.composer.dom;

import com.solbera.swt.internal.composer.NodeImpl;

import org.w3c.dom.html.HTMLHtmlElement;

public class HTMLHtmlElementImpl extends HTMLElementImpl implements HTMLHtmlElement {

	public HTMLHtmlElementImpl(NodeImpl node) {
		super(node);
	}

	public String getVersion() {
		return getAttribute("version");
	}

	public void setVersion(String version) {
		setAttribute("version", version);
	}
}
