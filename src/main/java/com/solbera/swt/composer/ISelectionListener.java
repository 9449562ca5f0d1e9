/*
 * A single callback that is handed the current ISelection after each change.
 */
package com.solbera.swt.composer;

/**
 * Hears the selection changes made by the mouse, the keyboard and select all.
 */
public interface ISelectionListener {

	public void selectionChanged(ISelection selection);
}
