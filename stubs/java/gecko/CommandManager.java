/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the command
 * manager of the window, running the editor's commands by name. getCommandState writes
 * state_enabled, and state_all, state_mixed and state_attribute as the command finds them.
 * Editing commands are disabled while the editor is read-only.
 */
package gecko;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.mozilla.interfaces.nsICommandManager;
import org.mozilla.interfaces.nsICommandParams;
import org.mozilla.interfaces.nsIDOMWindow;

class CommandManager extends Supports implements nsICommandManager {

	/** A command of the editor. */
	interface Command {
		boolean enabled(HTMLEditor editor);

		void run(HTMLEditor editor, CommandParams params);

		/** Writes the command's states beside state_enabled. */
		default void state(HTMLEditor editor, CommandParams params) {
		}
	}

	private static final Map<String, Command> COMMANDS = new HashMap<>();
	/** The commands that don't change the document, and so stay enabled while read-only. */
	private static final Set<String> NOT_EDITING = Set.of("cmd_copy", "cmd_selectAll", "cmd_wordPrevious",
			"cmd_wordNext", "cmd_selectWordPrevious", "cmd_selectWordNext", "cmd_setDocumentReadOnly",
			"cmd_setDocumentUseCSS", "cmd_insertBrOnReturn");

	static void register(String name, Command command) {
		COMMANDS.put(name, command);
	}

	static {
		register("cmd_undo", new Command() {
			public boolean enabled(HTMLEditor editor) {
				return editor.transactions.getNumberOfUndoItems() > 0;
			}

			public void run(HTMLEditor editor, CommandParams params) {
				editor.undo(1);
			}
		});
		register("cmd_redo", new Command() {
			public boolean enabled(HTMLEditor editor) {
				return editor.transactions.getNumberOfRedoItems() > 0;
			}

			public void run(HTMLEditor editor, CommandParams params) {
				editor.redo(1);
			}
		});
		InputCommands.register();
		FormatCommands.register();
	}

	private static HTMLEditor editor(nsIDOMWindow window) {
		return ((Window) window).document.editor;
	}

	public boolean isCommandEnabled(String command, nsIDOMWindow window) {
		Command found = COMMANDS.get(command);
		HTMLEditor editor = editor(window);
		return found != null && editor != null && (!editor.readOnly || NOT_EDITING.contains(command))
				&& found.enabled(editor);
	}

	public void doCommand(String command, nsICommandParams params, nsIDOMWindow window) {
		if (isCommandEnabled(command, window)) COMMANDS.get(command).run(editor(window), (CommandParams) params);
	}

	public void getCommandState(String command, nsIDOMWindow window, nsICommandParams params) {
		boolean enabled = isCommandEnabled(command, window);
		params.setBooleanValue("state_enabled", enabled);
		params.setBooleanValue("state_all", false);
		params.setBooleanValue("state_mixed", false);
		params.setCStringValue("state_attribute", "");
		if (enabled) COMMANDS.get(command).state(editor(window), (CommandParams) params);
	}
}
