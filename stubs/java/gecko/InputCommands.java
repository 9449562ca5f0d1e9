/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the editor's
 * clipboard, select-all, delete and word commands. The clipboard is the stand-in's own: it holds
 * the HTML last cut or copied, and a paste inserts it through the content filters with the
 * document itself as the source. Word moves and deletes work on the body's text.
 */
package gecko;

import java.util.function.Consumer;
import java.util.function.Predicate;

final class InputCommands {
	/** The HTML last cut or copied; null until then. */
	static String clipboard;

	private InputCommands() {
	}

	static void register() {
		CommandManager.register("cmd_copy", command(InputCommands::selected, InputCommands::copy));
		CommandManager.register("cmd_cut", command(InputCommands::selected, editor -> {
			copy(editor);
			editor.deleteSelection();
		}));
		CommandManager.register("cmd_paste", command(editor -> clipboard != null,
				editor -> editor.insertFragment(Html.parseFragment(editor.doc(), clipboard), editor.document)));
		CommandManager.register("cmd_selectAll", command(editor -> editor.body() != null, editor -> {
			editor.selection.reason = Selection.SELECT_ALL;
			editor.selection.selectAllChildren(DomNode.wrap(editor.body()));
		}));
		CommandManager.register("cmd_delete", command(InputCommands::selected, HTMLEditor::deleteSelection));
		CommandManager.register("cmd_deleteCharForward", command(
				editor -> selected(editor) || editor.focusIndex() < editor.text().length(), editor -> editor.deleteChar(false)));
		CommandManager.register("cmd_wordNext", word(true, false));
		CommandManager.register("cmd_wordPrevious", word(false, false));
		CommandManager.register("cmd_selectWordNext", word(true, true));
		CommandManager.register("cmd_selectWordPrevious", word(false, true));
	}

	private static CommandManager.Command command(Predicate<HTMLEditor> enabled, Consumer<HTMLEditor> action) {
		return new CommandManager.Command() {
			public boolean enabled(HTMLEditor editor) {
				return enabled.test(editor);
			}

			public void run(HTMLEditor editor, CommandParams params) {
				action.accept(editor);
			}
		};
	}

	private static boolean selected(HTMLEditor editor) {
		return !editor.selection.getIsCollapsed();
	}

	private static void copy(HTMLEditor editor) {
		// Keeps only HTML, in a static field of this process. Gecko puts both an HTML and a
		// plain-text flavour on the system clipboard.
		clipboard = Serializer.inner(editor.range().cloneContents());
	}

	/**
	 * Moves the focus (extend) or the caret to the end of the next word or the start of the one
	 * before, as a key press would.
	 */
	private static CommandManager.Command word(boolean next, boolean extend) {
		return command(editor -> editor.body() != null, editor -> {
			String text = editor.text();
			int index = editor.focusIndex();
			if (next) {
				while (index < text.length() && !Character.isLetterOrDigit(text.charAt(index))) index++;
				while (index < text.length() && Character.isLetterOrDigit(text.charAt(index))) index++;
			} else {
				while (index > 0 && !Character.isLetterOrDigit(text.charAt(index - 1))) index--;
				while (index > 0 && Character.isLetterOrDigit(text.charAt(index - 1))) index--;
			}
			editor.selection.reason = Selection.KEY_PRESS;
			editor.moveFocus(index, extend);
		});
	}
}
