/*
 * No-op IMutationListener: subclass it and override only the mutation callbacks that are needed.
 */
package com.solbera.swt.composer;

public class MutationAdapter implements IMutationListener {

	public void attrModified(MutationEvent event) {}

	public void characterDataModified(MutationEvent event) {}

	public void nodeInserted(MutationEvent event) {}

	public void nodeRemoved(MutationEvent event) {}
	
	public void subtreeModified(MutationEvent event) {}
}
