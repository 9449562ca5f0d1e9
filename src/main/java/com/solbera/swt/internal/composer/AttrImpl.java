/*
 * Wraps a native Mozilla attribute as a W3C Attr and resolves the native attribute interface once,
 * then keeps it. getName and getValue store each result they read, and setValue stores what it
 * writes, so getSpecified can filter on name and value using those copies. getOwnerElement wraps
 * the owner through ElementCreator with the same dirty listener.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.internal.composer.dom.ElementCreator;

import org.mozilla.interfaces.nsIDOMAttr;
import org.mozilla.interfaces.nsIDOMElement;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.TypeInfo;

/**
 * AttrImpl implements the Attr interface and extends NodeImpl.
 */
public final class AttrImpl extends NodeImpl implements Attr {

	private nsIDOMAttr ndAttr;
	/**
	 * Set by each getName call and read by getSpecified.
	 */
	private String nameCached;
	/**
	 * Set by getValue and setValue, and null until either of them runs.
	 */
	private String valueCached;

	public AttrImpl( IDOMDirtyListener dirtyListener, nsIDOMAttr node ) {
		super( dirtyListener, node );
	}
	
	public AttrImpl(NodeImpl node) {
		super(node);
	}

	/**
	 * Casts the wrapped node directly when it already is an nsIDOMAttr, and otherwise queries it
	 * by a fixed interface id; the result is cached in ndAttr for later calls.
	 */
	protected nsIDOMAttr getAttr() {
		if (ndAttr == null) {
			ndAttr = (nsIDOMAttr) (node instanceof nsIDOMAttr ? 
				node : node.queryInterface( "{a6cf9070-15b3-11d2-932e-00805f8add32}" ));
		}
		return ndAttr;
	}

	public String getName() {
		return nameCached = getAttr().getName();
	}

	public TypeInfo getSchemaTypeInfo() {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public boolean isId() {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public boolean getSpecified() {
		boolean result = getAttr().getSpecified();
		if (result) {
			// getName is called here only to set nameCached.
			if (nameCached == null) {
				getName();
			}
			/*
			 * Attributes whose name starts with _moz or -moz are
			 * treated as not specified.
			 */
			if (nameCached.startsWith("_moz") || nameCached.startsWith("-moz")) //$NON-NLS-1$//$NON-NLS-2$
			{
				result = false;
			}
			/*
			 * A type attribute whose value starts with _moz or -moz is
			 * treated as not specified too.
			 */
			if (nameCached.equals("type")) //$NON-NLS-1$
			{
				// A value stored earlier by getValue or setValue is reused instead of being read
				// again from the native attribute.
				if (valueCached == null) {
					getValue();
				}
				if (valueCached.startsWith("_moz") || valueCached.startsWith("-moz")) //$NON-NLS-1$$ //$NON-NLS-2$
				{
					result = false;
				}
			}
		}
		return result;
	}

	public String getValue() {
		return valueCached = getAttr().getValue();
	}

	public Element getOwnerElement() {
		nsIDOMElement domElement = getAttr().getOwnerElement();
		// An attribute that is not attached to any element yields null instead of a wrapper.
		if (domElement == null) {
			return null;
		}
		return (Element) ElementCreator.createElement(new ElementImpl(dirtyListener, domElement));
	}

	public void setValue(String value) throws DOMException {
		getAttr().setValue( value );
		valueCached = value;
	}
}
