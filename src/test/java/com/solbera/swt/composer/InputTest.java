/*
 * Drives the composer's input paths and checks both the edited body and what registered listeners
 * hear. Clipboard, select-all, delete and word commands run through the public API or execCommand.
 * Raw SWT key, mouse and scroll events are sent to the view canvas. The helpers load one paragraph
 * with a caret or range in its first text node, and key() sends the down-and-up pair that makes
 * one keystroke. Clipboard and selection calls are also checked from a thread other than the UI
 * thread.
 */
package com.solbera.swt.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;
import org.junit.Test;
import org.w3c.dom.Node;

public class InputTest extends ComposerTestCase {

	/** Loads one paragraph and selects from one offset of its text to another. */
	private Node select(String html, int anchor, int focus) {
		load(html);
		Node text = composer.getDocument().getElementsByTagName("p").item(0).getFirstChild();
		composer.getSelection().collapse(text, anchor);
		// Equal offsets leave a caret, because extend is skipped. The text node is returned so a
		// test can move the caret back into it later.
		if (focus != anchor) composer.getSelection().extend(text, focus);
		return text;
	}

	private Canvas view() {
		// The first child of the composer is the canvas that receives key, mouse and scroll
		// events.
		return (Canvas) composer.getChildren()[0];
	}

	/** Presses and releases a key on the view. */
	private void key(char character, int keyCode, int stateMask) {
		// KeyDown always comes before KeyUp, so listeners see a press followed by a release.
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event event = new Event();
			event.character = character;
			event.keyCode = keyCode;
			event.stateMask = stateMask;
			view().notifyListeners(type, event);
		}
	}

	@Test
	public void copyCutAndPaste() {
		// Offsets 6 to 11 copy "world", and pasting it at offset 0 gives "worldHello world".
		Node text = select("<p>Hello world</p>", 6, 11);
		composer.copy();
		composer.getSelection().collapse(text, 0);
		composer.paste();
		assertTrue(body(), body().contains("<p>worldHello world</p>"));
		select("<p>Hello world</p>", 6, 11);
		// Cut removes "world" and leaves the caret where it was, so paste puts the word back in
		// the same place.
		composer.cut();
		assertTrue(body(), body().contains("<p>Hello </p>"));
		composer.paste();
		assertTrue(body(), body().contains("<p>Hello world</p>"));
	}

	@Test
	public void selectAllSelectsTheBody() {
		load("<p>Hello</p><p>world</p>");
		List<String> heard = new ArrayList<>();
		// selectAll must fire exactly one selection event. The selection's text joins the two
		// paragraphs with no separator.
		composer.addSelectionListener(selection -> heard.add(selection.toString()));
		composer.selectAll();
		assertEquals("Helloworld", composer.getSelection().toString());
		assertEquals(List.of("Helloworld"), heard);
	}

	@Test
	public void deleteTakesTheSelectionOrACharacter() {
		select("<p>Hello world</p>", 6, 11);
		// CMD_COPY reports 1 while there is a range and 0 once the delete has collapsed it.
		assertEquals(1, composer.queryCommandState(HyperComposer.CMD_COPY));
		composer.execCommand(HyperComposer.CMD_DELETE);
		assertTrue(body(), body().contains("<p>Hello </p>"));
		assertEquals(0, composer.queryCommandState(HyperComposer.CMD_COPY));
		// At a caret the character after it goes.
		select("<p>abcdef</p>", 3, 3);
		composer.execCommand(HyperComposer.CMD_DELETE);
		assertTrue(body(), body().contains("<p>abcef</p>"));
		// At the end of a line the next one joins it, as one change.
		select("<p>one</p><p>two</p>", 3, 3);
		composer.execCommand(HyperComposer.CMD_DELETE);
		assertTrue(body(), body().contains("<p>onetwo</p>"));
		// A single undo restores both paragraphs, which shows the join was recorded as one change.
		composer.execCommand(HyperComposer.CMD_UNDO);
		assertTrue(body(), body().contains("<p>one</p><p>two</p>"));
	}

	@Test
	public void wordCommandsMoveAndExtend() {
		// In "Hello, big world", the first word move stops at 5, after "Hello". Select-word-next
		// then extends from 5 over ", big".
		Node text = select("<p>Hello, big world</p>", 0, 0);
		ISelection selection = composer.getSelection();
		composer.execCommand(HyperComposer.CMD_WORD_NEXT);
		assertEquals(5, selection.getFocusOffset());
		assertTrue(selection.isCollapsed());
		composer.execCommand(HyperComposer.CMD_SELECT_WORD_NEXT);
		assertEquals(", big", selection.toString());
		composer.execCommand(HyperComposer.CMD_WORD_NEXT);
		// After one more move forward and one back, the focus is at 11, the start of "world".
		composer.execCommand(HyperComposer.CMD_WORD_PREVIOUS);
		assertEquals(text, selection.getFocusNode());
		assertEquals(11, selection.getFocusOffset());
		// Selecting the previous word from 11 takes "big ", back to offset 7.
		composer.execCommand(HyperComposer.CMD_SELECT_WORD_PREVIOUS);
		assertEquals("big ", selection.toString());
	}

	@Test
	public void clipboardCallsCheckTheThread() throws InterruptedException {
		List<Throwable> thrown = new ArrayList<>();
		// All four calls run off the UI thread. Each must fail with exactly SWTException, not a
		// subclass, so four entries mean none of them ran.
		Thread thread = new Thread(() -> {
			for (Runnable call : new Runnable[] { composer::cut, composer::copy, composer::paste, composer::selectAll }) {
				try {
					call.run();
				} catch (Throwable e) {
					thrown.add(e);
				}
			}
		});
		thread.start();
		thread.join();
		assertEquals(4, thrown.size());
		for (Throwable e : thrown) assertEquals(SWTException.class, e.getClass());
	}

	@Test
	public void scrollingTellsScrollListeners() {
		StringBuilder html = new StringBuilder();
		// Sixty paragraphs make the content taller than the view, so the vertical bar has room to
		// move.
		for (int i = 0; i < 60; i++) html.append("<p>line ").append(i).append("</p>");
		load(html.toString());
		flush();
		List<String> heard = new ArrayList<>();
		composer.addScrollListener(e -> heard.add(e.getOrientation() + " " + e.getCurpos()));
		// Scrolling to the end reports one event per orientation, horizontal first, each carrying
		// its current position.
		composer.getSelection().endOfDocument();
		composer.getSelection().scrollSelectionIntoView(false);
		ScrollBar bar = view().getVerticalBar();
		assertTrue(bar.getSelection() > 0);
		assertEquals(List.of("horizontal 0", "vertical " + bar.getSelection()), heard);
		heard.clear();
		// Setting the bar's selection does not notify listeners by itself, so the Selection event
		// is sent by hand to exercise the composer's scroll handling.
		bar.setSelection(0);
		bar.notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("horizontal 0", "vertical 0"), heard);
	}

	@Test
	public void keysReachKeyListenersAndEdit() {
		Node text = select("<p>Hello</p>", 5, 5);
		List<String> heard = new ArrayList<>();
		composer.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				heard.add("pressed " + e.character + " " + e.keyCode + " " + e.stateMask);
			}

			public void keyReleased(KeyEvent e) {
				heard.add("released " + e.character + " " + e.keyCode);
			}
		});
		// Shift with keyCode '1' (49) types "!". Listeners get the press with its state mask and
		// then the release, and the character is inserted.
		key('!', '1', SWT.SHIFT);
		assertEquals(List.of("pressed ! 49 " + SWT.SHIFT, "released ! 49"), heard);
		assertTrue(body(), body().contains("<p>Hello!</p>"));
		composer.execCommand(HyperComposer.CMD_UNDO);
		assertTrue(body(), body().contains("<p>Hello</p>"));
		heard.clear();
		composer.getSelection().collapse(text, 0);
		// DEL at offset 0 removes "H", and Ctrl+A (character 1) selects everything that is left.
		// The composer handles both itself, so no listener hears them.
		key((char) 0x7f, SWT.DEL, 0);
		key((char) 1, 'a', SWT.CTRL);
		assertEquals(List.of(), heard);
		assertEquals("ello", composer.getSelection().toString());
		// Ctrl+B is passed on to listeners with character \0 and keyCode 66, not the 2 and 'b'
		// that were sent.
		key((char) 2, 'b', SWT.CTRL);
		assertEquals(List.of("pressed \0 66 " + SWT.CTRL, "released \0 66"), heard);
	}

	@Test
	public void editingKeysMoveBreakAndDelete() {
		select("<p>Hello world</p>", 0, 0);
		List<Integer> focus = new ArrayList<>();
		composer.addSelectionListener(selection -> focus.add(selection.getFocusOffset()));
		// Each arrow press gives one selection event. Right moves the caret to 1, and Shift+Right
		// extends to 2 over "e".
		key('\0', SWT.ARROW_RIGHT, 0);
		key('\0', SWT.ARROW_RIGHT, SWT.SHIFT);
		assertEquals(List.of(1, 2), focus);
		assertEquals("e", composer.getSelection().toString());
		// Backspace with a range deletes only the range, so "e" goes and the caret stays at 1.
		key('\b', SWT.BS, 0);
		assertTrue(body(), body().contains("<p>Hllo world</p>"));
		key('\0', SWT.ARROW_RIGHT, 0);
		key('\0', SWT.ARROW_RIGHT, 0);
		key('\0', SWT.ARROW_RIGHT, 0);
		// Three moves right from 1 put the caret at 4, after "Hllo", so Enter splits there.
		key('\r', SWT.CR, 0);
		assertTrue(body(), body().contains("<p>Hllo</p><p> world</p>"));
		// Up from the start of the second paragraph lands at the start of the first, where "x" is
		// typed.
		key('\0', SWT.ARROW_UP, 0);
		key('x', 'x', 0);
		assertTrue(body(), body().contains("<p>xHllo</p>"));
		// Outside a paragraph (after the <br> put at the start of the body) Enter inserts a <br>.
		load("<p>a</p>");
		// After this load the caret sits at the start of the body, outside the paragraph, so Enter
		// adds a second <br> before it.
		key('\r', SWT.CR, 0);
		assertTrue(body(), body().contains("<br><br><p>a</p>"));
		// Backspace at the start of a line takes the <br> before it.
		select("<p>first<br>second</p>", 5, 5);
		// Right from offset 5 of "first" steps past the <br> to the start of "second", and
		// Backspace there removes the <br>.
		key('\0', SWT.ARROW_RIGHT, 0);
		key('\b', SWT.BS, 0);
		assertTrue(body(), body().contains("<p>firstsecond</p>"));
	}

	@Test
	public void clicksReachMouseListenersAndPlaceTheCaret() {
		select("<p>Hello</p>", 5, 5);
		List<String> heard = new ArrayList<>();
		composer.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				heard.add("down " + e.button + " " + e.x);
			}

			public void mouseUp(MouseEvent e) {
				heard.add("up " + e.button);
			}
		});
		List<Integer> focus = new ArrayList<>();
		composer.addSelectionListener(selection -> focus.add(selection.getFocusOffset()));
		// A left click at 1,1 is sent as down and then up. Mouse listeners hear both, and the
		// caret moves to offset 0 with one selection event.
		for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
			Event event = new Event();
			event.button = 1;
			event.x = 1;
			event.y = 1;
			view().notifyListeners(type, event);
		}
		assertEquals(List.of("down 1 1", "up 1"), heard);
		assertEquals(List.of(0), focus);
	}
}
