/*
 * Combines several editor commands into one that acts through the first member whose queried state
 * is non-zero.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.composer.EditorCommand;

public class CompositeEditorCommand extends CustomEditorCommand {

	private EditorCommand[] commands;

	public CompositeEditorCommand(EditorCommand[] commands) {
		this.commands = commands;
	}
	
	/**
	 * Runs only the first command with a non-zero state; when every state is zero, nothing runs.
	 */
	@Override
	public void execCommand(GeckoEditor editor) {
		for (int i = 0; i < commands.length; i++) {
			int state = editor.queryCommandState(commands[i]);
			if (state != 0) {
				editor.execCommand(commands[i]);
				return;
			}
		}
	}

	/**
	 * Returns that first non-zero state, or zero when all states are zero or the array is empty.
	 */
	@Override
	public int getCommandState(GeckoEditor editor) {
		int state = 0;
		for (int i = 0; i < commands.length; i++) {
			state = editor.queryCommandState(commands[i]);
			if (state != 0) {
				break;
			}
		}
		return state;
	}
}
