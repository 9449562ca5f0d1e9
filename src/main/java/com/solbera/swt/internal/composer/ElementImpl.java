/*
 * Exposes a Gecko DOM element as a W3C Element and as NSHTMLElement, working on the node held by
 * NodeImpl. The element interface is resolved once and then cached, while the NSHTML interface is
 * queried again on each use. setAttribute, removeAttribute, setAttributeNode and
 * setAttributeNodeNS call the shared dirty listener's markDirty when a listener is present. A null
 * Gecko result for an attribute node, node list or NSHTML interface becomes a DOMException with
 * INVALID_ACCESS_ERR. Methods that are not supported throw NOT_SUPPORTED_ERR.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.composer.dom.NSHTMLElement;

import org.mozilla.interfaces.nsIDOMAttr;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNSHTMLElement;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

public class ElementImpl extends NodeImpl
  implements Element, NSHTMLElement
{
  /**
   * Cached element view of the wrapped node. It stays null until getElement first runs.
   */
  private nsIDOMElement ndElement;

  public ElementImpl(IDOMDirtyListener dirtyListener, nsIDOMElement node) {
    super(dirtyListener, node);
  }
  
  public ElementImpl(NodeImpl impl) {
    super(impl);
  }
  
  protected nsIDOMElement getElement() {
    // When the node already implements nsIDOMElement it is cast directly. Otherwise it is queried
    // by IID for the element interface. Either way the result is stored, so later calls do no
    // query.
    if (ndElement == null)
      ndElement = (nsIDOMElement) ((node instanceof nsIDOMElement)
          ? node
          : node.queryInterface("{a6cf9078-15b3-11d2-932e-00805f8add32}"));
    return ndElement;
  }

  public String getAttribute(String name) {
    return getElement().getAttribute(name);
  }
  
  public void removeAttributeNS(String namespaceURI, String localName) 
    throws DOMException {
    getElement().removeAttributeNS(namespaceURI, localName);
  }
  
  public void setAttribute(String name, String value) throws DOMException {
    getElement().setAttribute(name, value);
    if (dirtyListener != null)
      dirtyListener.markDirty();
  }
  
  public boolean hasAttributeNS(String namespaceURI, String localName) {
    return getElement().hasAttributeNS(namespaceURI, localName);
  }
  
  public Attr getAttributeNode(String name) {
    nsIDOMAttr attr = getElement().getAttributeNode(name);
    if (attr == null) 
      throw new DOMException(DOMException.INVALID_ACCESS_ERR, "call failed");
    // Each call returns a new wrapper, so two calls for the same attribute give distinct AttrImpl
    // objects that share this element's dirty listener.
    return new AttrImpl(dirtyListener, attr);
  }
  
  public Attr removeAttributeNode(Attr refAttr)
    throws DOMException {
    // The argument must be an AttrImpl created by this package; any other Attr implementation
    // fails the cast with ClassCastException.
    nsIDOMAttr attr = getElement().removeAttributeNode(((AttrImpl)refAttr).getAttr());
    if (attr == null) 
      throw new DOMException(DOMException.INVALID_ACCESS_ERR, "call failed");
    return new AttrImpl(dirtyListener, attr);
  }
  
  public Attr setAttributeNode(Attr newAttr) 
      throws DOMException {
    nsIDOMAttr attr = getElement().setAttributeNode(((AttrImpl)newAttr).getAttr());
    // The listener is notified before the null check, so a null result still marks the document
    // dirty before the DOMException is thrown.
    if (dirtyListener != null)
      dirtyListener.markDirty();
    if (attr == null) 
      throw new DOMException(DOMException.INVALID_ACCESS_ERR, "call failed");
    return new AttrImpl(dirtyListener, attr);
  }
  
  public Attr setAttributeNodeNS(Attr newAttr) 
      throws DOMException {
    nsIDOMAttr attr = getElement().setAttributeNodeNS(((AttrImpl)newAttr).getAttr());
    if (dirtyListener != null)
      dirtyListener.markDirty();
    if (attr == null) 
      throw new DOMException(DOMException.INVALID_ACCESS_ERR, "call failed");
    return new AttrImpl(dirtyListener, attr);
  }
  
  public NodeList getElementsByTagName(String name) {
    nsIDOMNodeList list = getElement().getElementsByTagName(name);
    if (list == null)
      throw new DOMException(DOMException.INVALID_ACCESS_ERR, "call failed");
      // The Gecko node list is wrapped together with this element's dirty listener, so nodes
      // reached through it report changes to the same listener.
      return new NodeListImpl(dirtyListener, list);
  }
  
  public String getAttributeNS(String namespaceURI, String localName) {
    // Namespace-aware lookup and creation are not supported here. Only the plain-name attribute
    // methods reach Gecko.
    throw new DOMException(
        DOMException.NOT_SUPPORTED_ERR,
        "not implemented yet");
  }
  
  public void setAttributeNS(String namespaceURI, String qualifiedName, String value) 
      throws DOMException {
    throw new DOMException(
        DOMException.NOT_SUPPORTED_ERR,
        "not implemented yet");
  }

  public Attr getAttributeNodeNS(String namespaceURI, String localName) {
    throw new DOMException(
        DOMException.NOT_SUPPORTED_ERR,
        "not implemented yet");
  }
  
  public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
    throw new DOMException(
        DOMException.NOT_SUPPORTED_ERR,
        "not implemented yet");
  }
  
  public String getTagName() {
    return getElement().getTagName();
  }
  
  public void removeAttribute(String name) throws DOMException {
    getElement().removeAttribute(name);
    if (dirtyListener != null)
      dirtyListener.markDirty();
  }

  public boolean hasAttribute(String name) {
    return getElement().hasAttribute(name);
  }
  
  /*
   * Utilities
   */

  protected boolean getAttributeBoolean(String attribute) {
    // Boolean.valueOf yields true only for the text "true" in any letter case. Any other value,
    // including null, reads as false.
    return Boolean.valueOf(getAttribute(attribute)).booleanValue();
  }
  
  protected void setAttributeBoolean(String attribute, boolean value) {
    // Stored as "true" or "false", which getAttributeBoolean reads back unchanged.
    setAttribute(attribute, Boolean.toString(value));
  }
  
  protected int getAttributeInteger(String attribute) {
    // Throws NumberFormatException when the attribute text is null or is not a decimal int, for
    // example "12px".
    return Integer.parseInt(getAttribute(attribute));
  }
  
  protected void setAttributeInteger(String attribute, int value) {
    setAttribute(attribute, Integer.toString(value));
  }
  

  /*
   * DOM Level 3 methods
   */

  public TypeInfo getSchemaTypeInfo() {
    throw new DOMException(
        DOMException.NOT_SUPPORTED_ERR,
        "not implemented yet");
  }

  public void setIdAttribute(String name, boolean isId) throws DOMException {
    throw new DOMException(
        DOMException.NOT_SUPPORTED_ERR,
        "not implemented yet");
    
  }

  public void setIdAttributeNS(
      String namespaceURI, 
      String localName, 
      boolean isId)
      throws DOMException {
    throw new DOMException(
        DOMException.NOT_SUPPORTED_ERR,
        "not implemented yet");
  }

  public void setIdAttributeNode(Attr idAttr, boolean isId)
      throws DOMException {
    throw new DOMException(
        DOMException.NOT_SUPPORTED_ERR,
        "not implemented yet");
  }
  
  /*
   * NSHTMLElement methods 
   */

  public String getInnerHTML() throws DOMException {
    return getDomNsHtmlElement().getInnerHTML();
  }
  
  public void setInnerHTML(String innerHTML) throws DOMException {
    getDomNsHtmlElement().setInnerHTML(innerHTML);
  }
  
  public int getOffsetTop() {
    return getDomNsHtmlElement().getOffsetTop();
  }
  
  public int getOffsetLeft() {
    return getDomNsHtmlElement().getOffsetLeft();
  }
  
  public int getOffsetWidth() {
    return getDomNsHtmlElement().getOffsetWidth();
  }
  
  public int getOffsetHeight() {
    return getDomNsHtmlElement().getOffsetHeight();
  }
 
  /*
   * Implementation
   */

  private nsIDOMNSHTMLElement getDomNsHtmlElement() {
    // Unlike getElement, this query is repeated on every call and not cached. A null result
    // becomes a DOMException instead of a NullPointerException at the caller.
    nsIDOMNSHTMLElement domNsHtmlElement = (nsIDOMNSHTMLElement) getElement()
    .queryInterface("{da83b2ec-8264-4410-8496-ada3acd2ae42}");
    if (domNsHtmlElement == null)
      throw new DOMException(DOMException.INVALID_ACCESS_ERR, "call failed");
    return domNsHtmlElement;
  }
}
