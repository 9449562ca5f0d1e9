/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the view that
 * shows the window's document in the Browser. No renderer is rebuilt: it paints the body's text, a
 * line for each block or <br>, scaled by the window's text zoom. Keys go to the document as DOM key
 * events and then edit or move the caret; mouse events are sent again on the Browser, as SWT's
 * Gecko backend did; scrolling tells the <html> element, as the browser's scroll bars do.
 */
package gecko;

import java.util.List;
import java.util.Set;
import java.util.function.ToIntFunction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;
import org.mozilla.interfaces.nsISelectionController;
import org.mozilla.interfaces.nsISupports;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.events.MutationEvent;
import org.w3c.dom.ranges.Range;

public class View extends Canvas implements nsISelectionController {
	private static final String[] CURSORS = { "auto", "default", "wait", "crosshair", "spinning", "help", "move",
			"ne-resize", "n-resize", "nw-resize", "s-resize", "e-resize", "w-resize", "se-resize", "sw-resize",
			"count-up", "text", "pointer" };
	private static final int[] CURSOR_STYLES = { SWT.CURSOR_ARROW, SWT.CURSOR_ARROW, SWT.CURSOR_WAIT, SWT.CURSOR_CROSS,
			SWT.CURSOR_APPSTARTING, SWT.CURSOR_HELP, SWT.CURSOR_SIZEALL, SWT.CURSOR_SIZENE, SWT.CURSOR_SIZEN,
			SWT.CURSOR_SIZENW, SWT.CURSOR_SIZES, SWT.CURSOR_SIZEE, SWT.CURSOR_SIZEW, SWT.CURSOR_SIZESE,
			SWT.CURSOR_SIZESW, SWT.CURSOR_UPARROW, SWT.CURSOR_IBEAM, SWT.CURSOR_HAND };
	/** SWT's keys that are no characters, and their DOM key codes. */
	private static final int[] KEYS = { SWT.BS, SWT.TAB, SWT.CR, SWT.KEYPAD_CR, SWT.ESC, SWT.DEL, SWT.PAGE_UP,
			SWT.PAGE_DOWN, SWT.END, SWT.HOME, SWT.ARROW_LEFT, SWT.ARROW_UP, SWT.ARROW_RIGHT, SWT.ARROW_DOWN, SWT.INSERT,
			SWT.SHIFT, SWT.CTRL, SWT.ALT };
	private static final int[] DOM_KEYS = { 8, 9, 13, 13, 27, 46, 33, 34, 35, 36, 37, 38, 39, 40, 45, 16, 17, 18 };
	/** The letters that run a command with Ctrl, and their commands. */
	private static final String CTRL_KEYS = "xcvzya";
	private static final String[] CTRL_COMMANDS = { "cmd_cut", "cmd_copy", "cmd_paste", "cmd_undo", "cmd_redo",
			"cmd_selectAll" };
	/** The blocks that Enter breaks in two; in others it inserts a <br>. */
	private static final Set<String> PARAGRAPHS = Set.of("p", "div", "li", "dt", "dd", "pre", "address", "h1", "h2",
			"h3", "h4", "h5", "h6");

	final WebBrowser browser;

	View(Composite parent, WebBrowser browser) {
		super(parent, SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
		this.browser = browser;
		parent.addListener(SWT.Resize, e -> setBounds(parent.getClientArea()));
		setBounds(parent.getClientArea());
		addListener(SWT.Paint, e -> paint(e.gc));
		addListener(SWT.KeyDown, this::key);
		addListener(SWT.KeyUp, this::key);
		for (int type : new int[] { SWT.MouseDown, SWT.MouseUp, SWT.MouseMove, SWT.MouseDoubleClick })
			addListener(type, this::mouse);
		getVerticalBar().addListener(SWT.Selection, e -> scrollTo(getVerticalBar().getSelection()));
	}

	/**
	 * The body's text, a line for each block or <br>.
	 */
	List<String> lines() {
		DomDocument document = browser.window.document;
		String text = new EditorBase.Shown(document == null ? null : document.body(), null, 0).text.toString();
		return List.of(text.split("\n", -1));
	}

	private Font zoomedFont() {
		FontData data = getFont().getFontData()[0];
		data.setHeight(Math.max(1, Math.round(data.getHeight() * browser.window.textZoom)));
		return new Font(getDisplay(), data);
	}

	/**
	 * What the function measures with a GC in the zoomed font.
	 */
	private int measure(ToIntFunction<GC> function) {
		GC gc = new GC(this);
		Font font = zoomedFont();
		gc.setFont(font);
		try {
			return function.applyAsInt(gc);
		} finally {
			gc.dispose();
			font.dispose();
		}
	}

	int lineHeight(GC gc) {
		return gc.getFontMetrics().getHeight();
	}

	/**
	 * Fits the scroll bar to the height of the lines.
	 */
	private void fitScrollBar(int lineCount, int lineHeight) {
		int height = getClientArea().height;
		getVerticalBar().setValues(browser.window.scrollY, 0, Math.max(lineCount * lineHeight, height), Math.max(1, height),
				lineHeight, Math.max(1, height));
	}

	private void paint(GC gc) {
		Font font = zoomedFont();
		gc.setFont(font);
		List<String> lines = lines();
		int height = lineHeight(gc), y = -browser.window.scrollY;
		fitScrollBar(lines.size(), height);
		for (String line : lines) {
			// Each line is drawn unwrapped at x 4, however wide it is, where Gecko wraps text to
			// the width of the view.
			gc.drawString(line, 4, y, true);
			y += height;
		}
		font.dispose();
	}

	public nsISupports queryInterface(String iid) {
		Class<?> type = Supports.interfaceOf(iid);
		return type != null && type.isInstance(this) ? this : null;
	}

	/**
	 * Takes the SWT system cursor that a CSS cursor name stands for.
	 */
	void setCursor(String name) {
		int index = List.of(CURSORS).indexOf(name);
		setCursor(index < 0 ? null : getDisplay().getSystemCursor(CURSOR_STYLES[index]));
	}

	/**
	 * Sends the key to the document's listeners as a DOM key event; a key down then edits or moves
	 * the caret.
	 */
	private void key(Event e) {
		DomDocument document = browser.window.document;
		DomEvent event = new DomEvent(e.type == SWT.KeyDown ? "keydown" : "keyup",
				document.body() == null ? document : DomNode.wrap(document.body()));
		int index = 0;
		while (index < KEYS.length && KEYS[index] != e.keyCode) index++;
		event.keyCode = e.keyCode >= 'a' && e.keyCode <= 'z' ? Character.toUpperCase(e.keyCode)
				: e.keyCode >= '0' && e.keyCode <= '9' || e.keyCode == ' ' ? e.keyCode : index < KEYS.length ? DOM_KEYS[index] : 0;
		event.charCode = e.character >= ' ' && e.character != SWT.DEL ? e.character : 0;
		event.alt = (e.stateMask & SWT.ALT) != 0;
		event.ctrl = (e.stateMask & SWT.CTRL) != 0;
		event.shift = (e.stateMask & SWT.SHIFT) != 0;
		event.meta = (e.stateMask & SWT.COMMAND) != 0;
		// Only keydown and keyup are sent here; Gecko also sends a keypress for keys that give a
		// character, and no listener hears one from this view.
		DomNode.dispatch(event);
		if (e.type == SWT.KeyDown && document.editor != null) {
			document.editor.selection.reason = Selection.KEY_PRESS;
			act(document.editor, e, event);
			document.editor.selection.reason = 0;
			scrollSelectionIntoView(SELECTION_NORMAL, SELECTION_FOCUS_REGION, true);
			redraw();
		}
	}

	private void act(HTMLEditor editor, Event e, DomEvent event) {
		int ctrl = e.keyCode < 128 ? CTRL_KEYS.indexOf(e.keyCode) : -1;
		if (event.ctrl) {
			if (ctrl >= 0) browser.commands.doCommand(CTRL_COMMANDS[ctrl], null, browser.window);
		} else if (event.keyCode == 8) {
			editor.deleteChar(true);
		} else if (event.keyCode == 46) {
			browser.commands.doCommand("cmd_deleteCharForward", null, browser.window);
		} else if (event.keyCode == 13) {
			breakParagraph(editor);
		} else if (event.keyCode >= 37 && event.keyCode <= 40) {
			// Only the arrows move the caret here, and up and down keep the column in the shown
			// text, not the position on screen; Home, End, Page Up and Page Down, which move the
			// caret in Gecko's editor, do nothing.
			int index = editor.focusIndex();
			if (event.keyCode == 37) index = Math.max(0, index - 1);
			else if (event.keyCode == 39) index = Math.min(editor.text().length(), index + 1);
			else index = lineMove(editor.text(), index, event.keyCode == 38 ? -1 : 1);
			editor.moveFocus(index, event.shift);
		} else if (event.charCode != 0 && !event.alt) {
			type(editor, String.valueOf(e.character));
		}
	}

	/**
	 * The index of the same column on the line above (-1) or below (1) in the shown text, or the
	 * index itself on the first or last line.
	 */
	private static int lineMove(String text, int index, int by) {
		int start = text.lastIndexOf('\n', index - 1) + 1, column = index - start;
		if (by < 0) return start == 0 ? index : Math.min(text.lastIndexOf('\n', start - 2) + 1 + column, start - 1);
		int end = text.indexOf('\n', index), next = end < 0 ? -1 : text.indexOf('\n', end + 1);
		return end < 0 ? index : Math.min(end + 1 + column, next < 0 ? text.length() : next);
	}

	/**
	 * Inserts the text at the selection, in place of what is selected, as one InsertTextTxn.
	 */
	private void type(HTMLEditor editor, String text) {
		editor.edit("InsertTextTxn", () -> {
			editor.deleteContents();
			Range range = editor.range();
			Node container = range == null ? editor.body() : range.getStartContainer();
			int offset = range == null ? 0 : range.getStartOffset();
			editor.selection.reason = Selection.KEY_PRESS;
			if (container.getNodeType() == Node.TEXT_NODE) {
				((Text) container).insertData(offset, text);
				editor.collapse(container, offset + text.length());
			} else {
				Text node = editor.doc().createTextNode(text);
				editor.insert(container, offset, node);
				editor.collapse(node, text.length());
			}
		});
	}

	/**
	 * Enter: the paragraph at the caret is split there, the caret going to the start of the new one;
	 * outside a paragraph, or with the editor's br-on-return flag, a <br> is inserted.
	 */
	private void breakParagraph(HTMLEditor editor) {
		Range range = editor.range();
		Node block = Html.block(range == null ? null : range.getStartContainer());
		if (editor.brOnReturn || block == null || !PARAGRAPHS.contains(Html.name(block))) {
			editor.edit("InsertElementTxn", () -> editor.insertAtSelection(editor.doc().createElement("br"), true));
			return;
		}
		editor.edit("SplitElementTxn", () -> {
			editor.deleteContents();
			Node next = editor.splitBlock(block, editor.range().getStartContainer(), editor.range().getStartOffset());
			editor.selection.reason = Selection.KEY_PRESS;
			editor.collapse(next, 0);
		});
	}

	/**
	 * A mouse down puts the caret at the character under the pointer and takes the focus; each
	 * mouse event is then sent again on the Browser.
	 */
	private void mouse(Event e) {
		HTMLEditor editor = browser.window.document.editor;
		// Only a mouse down moves the caret here: dragging does not extend the selection and a
		// double click selects no word, as both do in Gecko.
		if (e.type == SWT.MouseDown) {
			setFocus();
			if (editor != null) {
				editor.selection.reason = Selection.MOUSE_DOWN;
				editor.moveFocus(indexAt(e.x, e.y), false);
				editor.selection.reason = 0;
			}
		}
		Event event = new Event();
		event.x = e.x + getLocation().x;
		event.y = e.y + getLocation().y;
		event.button = e.button;
		event.count = e.count;
		event.stateMask = e.stateMask;
		event.time = e.time;
		getParent().notifyListeners(e.type, event);
	}

	/**
	 * The index in the body's text of the character nearest to a point of the view.
	 */
	private int indexAt(int x, int y) {
		List<String> lines = lines();
		return measure(gc -> {
			int line = Math.max(0, Math.min(lines.size() - 1, (y + browser.window.scrollY) / lineHeight(gc)));
			int start = 0;
			for (int i = 0; i < line; i++) start += lines.get(i).length() + 1;
			String text = lines.get(line);
			int column = 0;
			while (column < text.length()
					&& 4 + (gc.stringExtent(text.substring(0, column)).x + gc.stringExtent(text.substring(0, column + 1)).x) / 2 < x)
				column++;
			return start + column;
		});
	}

	/**
	 * Scrolls the window to y (kept within the scroll bar's range); the <html> element hears a
	 * DOMAttrModified event of the attribute curpos, as from the browser's scroll bars, though no
	 * attribute changes.
	 */
	void scrollTo(int y) {
		ScrollBar bar = getVerticalBar();
		int previous = browser.window.scrollY;
		y = Math.max(0, Math.min(y, bar.getMaximum() - bar.getThumb()));
		bar.setSelection(y);
		if (y == previous) return;
		browser.window.scrollY = y;
		redraw();
		DomEvent event = new DomEvent("DOMAttrModified", DomNode.wrap(browser.window.document.doc().getDocumentElement()));
		event.attrName = "curpos";
		event.attrChange = MutationEvent.MODIFICATION;
		event.prevValue = String.valueOf(previous);
		event.newValue = String.valueOf(y);
		DomNode.dispatch(event);
	}

	/**
	 * Scrolls so that the line of the selection's focus (or anchor) is in view.
	 */
	public void scrollSelectionIntoView(short type, short region, boolean isSynchronous) {
		// type is not read, and the scroll is always done at once, whatever isSynchronous says;
		// only the vertical position changes.
		HTMLEditor editor = browser.window.document.editor;
		if (editor == null || editor.selection.getFocusNode() == null) return;
		Selection selection = editor.selection;
		int index = region == SELECTION_ANCHOR_REGION
				? new EditorBase.Shown(editor.body(), DomNode.unwrap(selection.getAnchorNode()), selection.getAnchorOffset()).index
				: editor.focusIndex();
		String text = editor.text();
		int height = measure(this::lineHeight);
		fitScrollBar(lines().size(), height);
		int top = (int) text.substring(0, index).chars().filter(c -> c == '\n').count() * height;
		int scrollY = browser.window.scrollY;
		if (top < scrollY) scrollTo(top);
		else if (top + height > scrollY + getClientArea().height) scrollTo(top + height - getClientArea().height);
	}
}
