/*
 * Presents a native text node as a W3C CDATASection; every text operation comes from TextImpl, and
 * both constructors pass their arguments straight up.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIDOMText;
import org.w3c.dom.CDATASection;

/**
 * CDATASectionImpl implements the CDATASection interface and extends TextImpl.
 */
public final class CDATASectionImpl extends TextImpl implements CDATASection {

	public CDATASectionImpl( IDOMDirtyListener dirtyListener, nsIDOMText text ) {
		super( dirtyListener, text );		
	}

	public CDATASectionImpl( NodeImpl node ) {
		super( node );		
	}
}
