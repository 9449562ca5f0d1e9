/*
 * Tests the editing API on a live composer. It covers undo and redo by command and by count,
 * grouping with beginTransaction, and the order of transaction and undo-stack notifications,
 * including cancellation. It also covers node-level and selection-level editing calls, insertion
 * listeners, and the dirty flag with its modification events. Each test loads HTML, acts, and
 * compares substrings of the serialized body.
 */
package com.solbera.swt.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class EditingTest extends ComposerTestCase {

	private Element byId(String id) {
		return composer.getDocument().getElementById(id);
	}

	@Test
	public void undoAndRedoCommands() {
		load("<p id=\"p\">one</p>");
		ITransactionManager manager = composer.getTransactionManager();
		manager.setAttribute(byId("p"), "class", "x");
		assertTrue(composer.canUndo());
		composer.execCommand(HyperComposer.CMD_UNDO);
		assertTrue(body().contains("<p id=\"p\">one</p>"));
		assertTrue(composer.canRedo());
		composer.execCommand(HyperComposer.CMD_REDO);
		// In the serialized output the class attribute comes before id.
		assertTrue(body().contains("<p class=\"x\" id=\"p\">one</p>"));
		assertFalse(composer.canRedo());
	}

	@Test
	public void undoCountsAndBatches() {
		load("<p id=\"p\">one</p>");
		ITransactionManager manager = composer.getTransactionManager();
		int undo = manager.getUndoItemCount();
		// Starting from n items, the batch adds one item and the title change another, giving n +
		// 2. undo(2) returns to n with two redo items; redo(1) reapplies only the batch, so class
		// and two come back while title stays gone.
		manager.beginTransaction();
		manager.setAttribute(byId("p"), "class", "x");
		manager.pasteHTML("<i>two</i>");
		manager.endTransaction();
		manager.setAttribute(byId("p"), "title", "t");
		assertEquals(undo + 2, manager.getUndoItemCount());
		manager.undo(2);
		assertEquals(undo, manager.getUndoItemCount());
		assertEquals(2, manager.getRedoItemCount());
		assertTrue(body().contains("<p id=\"p\">one</p>"));
		assertFalse(body().contains("two"));
		manager.redo(1);
		assertTrue(body().contains("<i>two</i>"));
		assertTrue(body().contains("class=\"x\""));
		assertFalse(body().contains("title"));
	}

	@Test
	public void undoStackAndTransactionListeners() {
		load("<p id=\"p\">one</p>");
		List<String> heard = new ArrayList<>();
		ITransactionManager manager = composer.getTransactionManager();
		manager.addUndoStackListener(new IUndoStackListener() {
			public void undoStackChanged(ITransactionManager m) {
				heard.add("undo stack");
			}

			public void redoStackChanged(ITransactionManager m) {
				heard.add("redo stack");
			}
		});
		manager.addTransactionListener(new ITransactionListener() {
			public void aboutToPerformTransaction(ITransactionManager m, ITransaction t) {
				heard.add("perform?");
				// The first class change passes because p has no class yet. After that, each
				// transaction is cancelled, so the title change records only perform?, with no
				// performed or stack entry, and the body does not change.
				if (byId("p").hasAttribute("class")) t.cancel();
			}

			public void transactionPerformed(ITransactionManager m, ITransaction t) {
				heard.add("performed");
			}

			public void aboutToRevokeTransaction(ITransactionManager m, ITransaction t) {
				heard.add("revoke?");
			}

			public void transactionRevoked(ITransactionManager m, ITransaction t) {
				heard.add("revoked");
			}
		});
		manager.setAttribute(byId("p"), "class", "x");
		flush();
		assertEquals(List.of("perform?", "performed", "undo stack"), heard);
		heard.clear();
		manager.setAttribute(byId("p"), "title", "cancelled");
		assertFalse(body().contains("cancelled"));
		// Undoing the class change removes the class, so the later title change is not cancelled;
		// performing it empties the redo stack, which fires redoStackChanged.
		manager.undo(1);
		flush();
		assertEquals(List.of("perform?", "revoke?", "revoked", "undo stack", "redo stack"), heard);
		heard.clear();
		manager.setAttribute(byId("p"), "title", "new");
		flush();
		assertTrue(heard.toString(), heard.contains("redo stack"));
		assertFalse(composer.canRedo());
	}

	@Test
	public void editingCallsChangeTheDocumentAndUndo() {
		load("<p id=\"p\">Hello world</p>");
		ITransactionManager manager = composer.getTransactionManager();
		Element p = byId("p");
		// p starts as [Hello world]. createNode TEXT at 0 gives [text, Hello world], and setData
		// makes that text A. Adding em at 2 gives [A, Hello world, em], and u goes after em.
		// splitNode at 5 on Hello world returns the new left node Hello and leaves world after it.
		Text text = (Text) manager.createNode("TEXT", p, 0);
		text.setData("A ");
		Node em = manager.createNode("em", p, 2);
		manager.insertNode(composer.getDocument().createElement("hr"), composer.getDocument().getBody(), 0);
		manager.insertNodeAfter(composer.getDocument().createElement("u"), p, em);
		Node left = manager.splitNode(p.getChildNodes().item(1), 5);
		assertEquals("Hello", left.getNodeValue());
		manager.removeAttribute(p, "id");
		assertTrue(body(), body().contains("<hr><br><p>A Hello world<em></em><u></u></p>"));
		manager.deleteNode(em);
		assertFalse(body().contains("<em>"));
		try {
			manager.deleteNode(composer.getDocument().getBody());
			fail();
		} catch (DOMException expected) {
		}
		// The seven undo items are the two createNode calls, insertNode, insertNodeAfter,
		// splitNode, removeAttribute and deleteNode. setData is a plain DOM call and the refused
		// body delete must add nothing.
		for (int i = 0; i < 7; i++) composer.execCommand(HyperComposer.CMD_UNDO);
		assertTrue(body(), body().contains("<p id=\"p\">Hello world</p>"));
		assertFalse(body().contains("<hr>"));
	}

	@Test
	public void insertionsAtTheSelection() {
		load("<p id=\"p\">Hello world</p>");
		ITransactionManager manager = composer.getTransactionManager();
		Element p = byId("p");
		// Offset 5 in Hello world puts the caret between Hello and the space.
		composer.getSelection().collapse(p.getFirstChild(), 5);
		// The collapsed selection holds nothing to delete, so the img goes in at the caret and the
		// caret ends after it, where the bold text is then pasted.
		manager.insertElementAtSelection(composer.getDocument().createElement("img"), true);
		Element b = manager.pasteHTMLAndReturnInsertedTag("<b>bold</b>", "B");
		assertEquals("bold", b.getFirstChild().getNodeValue());
		assertTrue(body(), body().contains("<p id=\"p\">Hello<img><b>bold</b> world</p>"));
		// The search walks up from the text node through b to p; there is no table ancestor, so
		// the second search returns null.
		assertEquals(p, composer.getElementOrParentByTagName("p", b.getFirstChild()));
		assertNull(composer.getElementOrParentByTagName("table", b));
		composer.execCommand(HyperComposer.CMD_UNDO);
		composer.execCommand(HyperComposer.CMD_UNDO);
		assertTrue(body().contains("<p id=\"p\">Hello world</p>"));
		// Blocks inserted inside a paragraph split it.
		load("<p>three four five</p>");
		// Offset 6 in three four five falls after three and its space, so the pasted blocks split
		// the paragraph at that point.
		composer.getSelection().collapse(composer.getDocument().getElementsByTagName("p").item(0).getFirstChild(), 6);
		manager.pasteHTML("<p>two</p><h2>more</h2>");
		assertTrue(body(), body().contains("<p>three </p><p>two</p><h2>more</h2><p>four five</p>"));
	}

	@Test
	public void insertionListenersSeeChangeOrStop() {
		load("<p>x</p>");
		List<String> seen = new ArrayList<>();
		// Records the first node name of each fragment and stops only the fragment that starts
		// with I.
		composer.addInsertionListener(event -> {
			seen.add(event.docFragment.getFirstChild().getNodeName());
			if ("I".equals(event.docFragment.getFirstChild().getNodeName())) event.doit = false;
		});
		composer.getTransactionManager().pasteHTML("<u>kept</u>");
		composer.getTransactionManager().pasteHTML("<i>stopped</i>");
		composer.getTransactionManager().pasteHTML("<img src=\"images/a.png#top\">");
		assertEquals(List.of("U", "I", "IMG"), seen);
		// The img src comes back exactly as written, still relative and with its #top fragment.
		assertTrue(body(), body().contains("<u>kept</u><img src=\"images/a.png#top\">"));
		assertFalse(body().contains("stopped"));
	}

	@Test
	public void dirtyStateAndTitle() {
		load("<p id=\"p\">one</p>");
		composer.resetDirty();
		assertFalse(composer.isDirty());
		int before = modified;
		composer.getTransactionManager().setAttribute(byId("p"), "class", "x");
		assertTrue(composer.isDirty());
		assertEquals(before + 1, modified);
		composer.resetDirty();
		assertFalse(composer.isDirty());
		composer.markDirty();
		// Only the change from clean to dirty fires documentModified, so the second markDirty adds
		// nothing and the total is before + 2.
		composer.markDirty();
		assertTrue(composer.isDirty());
		assertEquals(before + 2, modified);
		composer.resetDirty();
		assertFalse(composer.isDirty());
		// Reading an attribute must not mark the document dirty.
		byId("p").hasAttribute("title");
		assertFalse(composer.isDirty());
		composer.setDocumentTitle("T");
		assertTrue(composer.getContent().contains("<title>T</title>"));
	}
}
