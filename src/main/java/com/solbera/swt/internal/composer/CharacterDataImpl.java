/*
 * Maps the W3C CharacterData operations onto a native Mozilla character-data node. Each method
 * forwards its arguments unchanged to the interface that getCharacterData returns. That method
 * resolves the interface from the wrapped node once and caches it, so comments and text subclasses
 * share the same lookup.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIDOMCharacterData;
import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;

/**
 * CharacterDataImpl implements the CharacterData interface and extends NodeImpl.
 */
public class CharacterDataImpl extends NodeImpl implements CharacterData {

	private nsIDOMCharacterData ndCharacterData;

	public CharacterDataImpl( IDOMDirtyListener dirtyListener,
	      		nsIDOMCharacterData node ) {
		super( dirtyListener, node );
	}
	
	public CharacterDataImpl(NodeImpl node) {
		super(node);
	}
	
	/**
	 * Casts the node directly when it already implements nsIDOMCharacterData, and otherwise
	 * queries it by a fixed interface id; later calls return the cached ndCharacterData.
	 */
	protected nsIDOMCharacterData getCharacterData() {
		if (ndCharacterData == null) {
			ndCharacterData = (nsIDOMCharacterData) 
				(node instanceof nsIDOMCharacterData ? node : 
					node.queryInterface("{a6cf9072-15b3-11d2-932e-00805f8add32}"));
		}
		return ndCharacterData;
	}

	public void appendData(String arg) throws DOMException {
		getCharacterData().appendData(arg);
	}
	
	public void deleteData(int offset, int count) throws DOMException {
		getCharacterData().deleteData(offset, count);
	}

	public String getData() throws DOMException {
		return getCharacterData().getData();
	}

	public int getLength() {
		// The native length is narrowed to int with a cast.
		return (int) getCharacterData().getLength();
	}

	public void insertData(int offset, String arg) throws DOMException {
		getCharacterData().insertData(offset, arg);
	}

	public void replaceData(int offset, int count, String arg)
		throws DOMException {
		getCharacterData().replaceData(offset, count, arg);
	}

	public void setData(String data) throws DOMException {
		getCharacterData().setData(data);
	}

	public String substringData(int offset, int count) throws DOMException {
		return getCharacterData().substringData(offset, count);
	}
}
