/*
 * Gives DocumentImpl.getImplementation a W3C DOMImplementation to return around the native
 * implementation object. Every member answers with a DOMException instead of a value, so callers
 * have to catch it rather than test a result.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIDOMDOMImplementation;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

/**
 * Keeps the native implementation, but every DOMImplementation call throws NOT_SUPPORTED_ERR.
 */
public final class DOMImplementationImpl implements DOMImplementation {
	/**
	 * Package-visible native object, stored exactly as passed to the constructor, with no null
	 * check.
	 */
	nsIDOMDOMImplementation dom;

	public DOMImplementationImpl(nsIDOMDOMImplementation dom) {
		this.dom = dom;
	}
	
	public boolean hasFeature(String feature, String version) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}
	
	public Document createDocument(String namespaceURI, String qualifiedName,
			DocumentType doctype) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public DocumentType createDocumentType(String qualifiedName,
			String publicId, String systemId) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public Object getFeature(String feature, String version) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}
}
