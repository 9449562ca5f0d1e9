/*
 * Subclasses carry both halves of a command: execCommand applies it to a GeckoEditor, and
 * getCommandState reports its current state code.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.composer.EditorCommand;

/**
 * A command that runs its own code on the editor instead of a browser command.
 */
public abstract class CustomEditorCommand extends EditorCommand {

	public abstract void execCommand(GeckoEditor editor);

	/**
	 * 0 disabled, 1 enabled, 2 toggled, 3 mixed, as GeckoEditor.queryCommandState.
	 */
	public abstract int getCommandState(GeckoEditor editor);
}
