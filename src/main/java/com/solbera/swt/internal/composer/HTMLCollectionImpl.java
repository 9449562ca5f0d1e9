/*
 * Presents a Gecko HTML collection as a W3C HTMLCollection. Items are wrapped through
 * ElementCreator and tied to the shared dirty listener. Equality and hashing use the collection's
 * nsISupports identity, which is queried once and cached, so two wrappers around the same Gecko
 * collection compare equal.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.internal.composer.dom.ElementCreator;

import org.mozilla.interfaces.nsIDOMHTMLCollection;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsISupports;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLCollection;

public final class HTMLCollectionImpl implements HTMLCollection
{
  private IDOMDirtyListener dirtyListener;
  private nsIDOMHTMLCollection collection;
  /**
   * Identity interface used by equals and hashCode. It stays null until getSupport first runs.
   */
  private nsISupports support;

  public HTMLCollectionImpl(IDOMDirtyListener dirtyListener, nsIDOMHTMLCollection collection) {
    this.collection = collection;
    this.dirtyListener = dirtyListener;
  }
  
  public nsISupports getSupport() {
    if (support == null)
      support = collection.queryInterface(nsISupports.NS_ISUPPORTS_IID);
    return support;
  }

  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof HTMLCollectionImpl))
      return false;
    return getSupport().equals(((HTMLCollectionImpl) obj).getSupport());
  }
  
  public int hashCode() {
    return getSupport().hashCode();
  }
  
  public int getLength() {
    // The Gecko length is a long and is narrowed to int here.
    return (int)collection.getLength();
  }
  
  public Node item(int index) {
    nsIDOMNode node = collection.item(index);
    if (node == null)
      throw new DOMException(DOMException.INVALID_ACCESS_ERR, "call failed");
    // The raw node is first wrapped in a plain NodeImpl, then ElementCreator produces the wrapper
    // type that is returned. A null item throws instead of being returned.
    return ElementCreator.createElement(new NodeImpl(dirtyListener, node));
  }
  
  public Node namedItem(String name) {
    // Lookup by name is not supported, and every call throws NOT_SUPPORTED_ERR.
    throw new DOMException(
        DOMException.NOT_SUPPORTED_ERR,
        "not implemented yet");
  }
}
