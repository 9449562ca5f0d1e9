/*
 * Five callbacks, one for each kind of DOM mutation, each receiving a MutationEvent. A listener
 * implements all five or extends the empty adapter.
 */
package com.solbera.swt.composer;

/**
 * Hears the DOM mutation events of the document. MutationAdapter implements every method empty.
 */
public interface IMutationListener {

	public void attrModified(MutationEvent event);

	public void characterDataModified(MutationEvent event);

	public void nodeInserted(MutationEvent event);

	public void nodeRemoved(MutationEvent event);

	public void subtreeModified(MutationEvent event);
}
