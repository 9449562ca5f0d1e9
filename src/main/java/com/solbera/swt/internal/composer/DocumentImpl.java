/*
 * Exposes a native Mozilla document as a W3C Document and DocumentRange. Factory and lookup calls
 * go to the native document that getDocument resolves, and each result is wrapped in the matching
 * wrapper class, which receives this document's dirty listener. Elements pass through
 * ElementCreator before they are returned. getElementById, createDocumentFragment and importNode
 * are the exceptions to the null checks. getDoctype returns null without asking the native side.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.internal.composer.dom.ElementCreator;

import org.mozilla.interfaces.nsIDOMAttr;
import org.mozilla.interfaces.nsIDOMComment;
import org.mozilla.interfaces.nsIDOMDOMImplementation;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMDocumentFragment;
import org.mozilla.interfaces.nsIDOMDocumentRange;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMEntityReference;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.mozilla.interfaces.nsIDOMText;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.w3c.dom.ranges.DocumentRange;
import org.w3c.dom.ranges.Range;

/**
 * DocumentImpl implements the Document interface and extends NodeImpl.
 */
public class DocumentImpl extends NodeImpl implements Document, DocumentRange {

	/**
	 * Native document interface cached by getDocument; null until first use.
	 */
	private nsIDOMDocument ndDocument;
	/**
	 * Range-capable view of the native document, looked up on the first createRange call and
	 * reused after that.
	 */
	private nsIDOMDocumentRange docRange;

	public DocumentImpl(IDOMDirtyListener dirtyListener, nsIDOMDocument document) {
		super(dirtyListener, document);
	}

	public DocumentImpl(NodeImpl node) {
		super(node);
	}

	/**
	 * Uses the wrapped node directly when it already is an nsIDOMDocument, and otherwise queries
	 * it by a fixed interface id; later calls return the cached value.
	 */
	protected nsIDOMDocument getDocument() {
		if (ndDocument == null) {
			ndDocument = (nsIDOMDocument) (node instanceof nsIDOMDocument ? node
					: node.queryInterface("{a6cf9075-15b3-11d2-932e-00805f8add32}"));
		}
		return ndDocument;
	}

	public Attr createAttribute(String name) throws DOMException {
		nsIDOMAttr domAttr = getDocument().createAttribute(name); 
		// A null from the native call becomes INVALID_ACCESS_ERR. The other factory and lookup
		// methods below follow the same rule.
		if (domAttr == null) {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR, "call failed"); //$NON-NLS-1$
		}
		// The wrapper shares this document's dirty listener, as every wrapper created here does.
		return new AttrImpl( dirtyListener, domAttr );
	}

	public Attr createAttributeNS(String namespaceURI, String qualifiedName)
			throws DOMException {
		// Namespace-aware and other unsupported calls throw NOT_SUPPORTED_ERR.
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public CDATASection createCDATASection(String data) throws DOMException {
		nsIDOMText domText = getDocument().createCDATASection(data); 
		if (domText == null) {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR, "call failed"); //$NON-NLS-1$
		}
		// The native side returns a CDATA section typed as nsIDOMText, so it is wrapped as
		// CDATASectionImpl and not as TextImpl.
		return new CDATASectionImpl( dirtyListener, domText );		
	}

	public Comment createComment(String data) {
		nsIDOMComment domComment = getDocument().createComment(data); 
		if (domComment == null) {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR, "call failed"); //$NON-NLS-1$
		}
		return new CommentImpl( dirtyListener, domComment );
	}

	/**
	 * Convenience factory method to create an element for this document.
	 */
	public Element createElement(String tagName) throws DOMException {
		nsIDOMElement domElement = getDocument().createElement(tagName); 
		if (domElement == null) {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR, "call failed"); //$NON-NLS-1$
		}
		// ElementCreator receives a plain ElementImpl and decides which object is handed out; the
		// cast requires that object to be an Element.
		return (Element) ElementCreator.createElement(new ElementImpl(dirtyListener, domElement));
	}

	public Element createElementNS(String namespaceURI, String qualifiedName)
			throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public DocumentFragment createDocumentFragment() {
		// The native fragment is wrapped without a null check, unlike the other factory methods.
		nsIDOMDocumentFragment fragment = getDocument().createDocumentFragment();
		return new DocumentFragmentImpl( dirtyListener, fragment );
	}

	public EntityReference createEntityReference(String name)
			throws DOMException {
		nsIDOMEntityReference domEntityReference = getDocument().createEntityReference(name); 
		if (domEntityReference == null) {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR, "call failed"); //$NON-NLS-1$
		}
		// Entity references get their own EntityReferenceImpl wrapper.
		return new EntityReferenceImpl( dirtyListener, domEntityReference );
	}

	public ProcessingInstruction createProcessingInstruction(String target,
			String data) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public Text createTextNode(String data) {
		nsIDOMText domText = getDocument().createTextNode(data); 
		if (domText == null) {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR, "call failed"); //$NON-NLS-1$
		}
		// Plain text nodes are wrapped in TextImpl, the parent class of CDATASectionImpl.
		return new TextImpl( dirtyListener, domText );
	}

	/**
	 * The native document is not consulted, so no DocumentTypeImpl is ever produced here.
	 */
	public DocumentType getDoctype() {
		return null;
	}

	public Element getDocumentElement() {
		// A document with no root element gets INVALID_ACCESS_ERR here rather than a null result.
		nsIDOMElement domElement = getDocument().getDocumentElement(); 
		if (domElement == null) {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR, "call failed"); //$NON-NLS-1$
		}
		return (Element) ElementCreator.createElement(new ElementImpl(dirtyListener, domElement));
	}

	public Element getElementById(String elementId) {
		// An unknown id gives a null native result, returned as null.
		nsIDOMElement domElement = getDocument().getElementById(elementId); 
		if (domElement == null) {
			return null;
		}
		return (Element) ElementCreator.createElement( new ElementImpl(dirtyListener, domElement));
	}	
		
	public NodeList getElementsByTagName(String tagName) {
		nsIDOMNodeList domNodeList = getDocument().getElementsByTagName(tagName); 
		if (domNodeList == null) {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR, "call failed"); //$NON-NLS-1$
		}
		// NodeListImpl wraps the native list and also receives the dirty listener.
		return new NodeListImpl( dirtyListener, domNodeList );
	}

	public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public DOMImplementation getImplementation() {
		nsIDOMDOMImplementation domDomImplementation = getDocument().getImplementation(); 
		if (domDomImplementation == null) {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR, "call failed"); //$NON-NLS-1$
		}
		// Each call builds a new DOMImplementationImpl around the native object.
		return new DOMImplementationImpl( domDomImplementation );
	}

	public Node importNode(Node importedNode, boolean deep) throws DOMException {
		// importedNode must be a NodeImpl because its native node field is read directly; any
		// other Node implementation fails with ClassCastException, and a null argument fails with
		// NullPointerException.
		nsIDOMNode domNode = getDocument().importNode( ((NodeImpl) importedNode).node, deep );
		// The imported node is wrapped as a plain NodeImpl whatever its node type, without going
		// through ElementCreator.
		return new NodeImpl(dirtyListener, domNode);
	}

	public String getInputEncoding() {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public String getXmlEncoding() {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public boolean getXmlStandalone() {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public void setXmlStandalone(boolean xmlStandalone) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public String getXmlVersion() {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public Node adoptNode(Node source) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public DOMConfiguration getDomConfig() {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public void normalizeDocument() {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public Node renameNode(Node n, String namespaceURI, String qualifiedName)
			throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public void setXmlVersion(String xmlVersion) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public boolean getStrictErrorChecking() {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public void setStrictErrorChecking(boolean strictErrorChecking) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public String getDocumentURI() {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	public void setDocumentURI(String documentURI) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented yet");
	}

	/**
	 * The first call queries the native document for its range interface by a fixed id and caches
	 * it in docRange. Every call, including the first, then creates a new native range and wraps
	 * it in RangeImpl.
	 */
	public Range createRange() {
		if (docRange == null) { 
			docRange = (nsIDOMDocumentRange) getDocument().queryInterface("{7b9badc6-c9bc-447a-8670-dbd195aed24b}");
		}
		return new RangeImpl( dirtyListener, docRange.createRange() );
	}
}
