/*
 * A single callback, with no arguments, for each change made through the wrappers.
 */
package com.solbera.swt.internal.composer;

/**
 * Told when the document is changed through the DOM wrappers.
 */
public interface IDOMDirtyListener {

	public void markDirty();
}
