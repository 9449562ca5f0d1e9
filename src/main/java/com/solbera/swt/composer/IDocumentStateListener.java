/*
 * The callbacks carry no arguments, so listeners ask the composer for state.
 */
package com.solbera.swt.composer;

/**
 * Hears when a loaded document becomes editable and when it is modified.
 */
public interface IDocumentStateListener {

	public void documentCreated();

	public void documentModified();
}
