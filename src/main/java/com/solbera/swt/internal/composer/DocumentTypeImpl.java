/*
 * Presents a native document-type node as a W3C DocumentType. The name, public id, system id and
 * internal subset are forwarded to the native interface, which getDoctype resolves once and
 * caches.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIDOMDocumentType;
import org.w3c.dom.DOMException;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;

/**
 * DocumentTypeImpl implements the DocumentType interface and extends NodeImpl.
 */
public final class DocumentTypeImpl extends NodeImpl implements DocumentType {

	private nsIDOMDocumentType ndDocumentType;
	
	/**
	 * Passes a null dirty listener to NodeImpl, unlike the wrappers that DocumentImpl creates.
	 */
	public DocumentTypeImpl(nsIDOMDocumentType doctype) {
		super(null, doctype);
	}

	public DocumentTypeImpl(NodeImpl node) {
		super(node);
	}
	

	/**
	 * Casts directly when the node already implements nsIDOMDocumentType, and otherwise queries it
	 * by a fixed interface id; the result is reused on later calls.
	 */
	protected nsIDOMDocumentType getDoctype() {
		if (ndDocumentType == null) {
			ndDocumentType = (nsIDOMDocumentType) 
				(node instanceof nsIDOMDocumentType ? 
					node : node.queryInterface("{a6cf9077-15b3-11d2-932e-00805f8add32}"));
		}
		return ndDocumentType;
	}

	public String getInternalSubset() {
		return getDoctype().getInternalSubset();
	}

	public String getName() {
		return getDoctype().getName();
	}

	public String getPublicId() {
		return getDoctype().getPublicId();
	}

	public String getSystemId() {
		return getDoctype().getSystemId();
	}

	public NamedNodeMap getEntities() {
		// Entities and notations are unsupported and throw NOT_SUPPORTED_ERR.
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public NamedNodeMap getNotations() {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}
}
