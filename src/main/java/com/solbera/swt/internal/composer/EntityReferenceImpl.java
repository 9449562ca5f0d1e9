/*
 * Wraps a Gecko DOM node as a W3C EntityReference. It adds only the marker interface and two
 * constructors to NodeImpl.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIDOMNode;
import org.w3c.dom.EntityReference;

public final class EntityReferenceImpl extends NodeImpl
  implements EntityReference
{
  public EntityReferenceImpl(IDOMDirtyListener dirtyListener, nsIDOMNode node) {
    super(dirtyListener, node);
  }
  
  public EntityReferenceImpl(NodeImpl impl) {
    super(impl);
  }
  

}
