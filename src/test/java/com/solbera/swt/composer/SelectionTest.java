/*
 * Checks the ISelection API and the mutation listener. The selection tests cover a backward
 * selection's anchor and focus, range text, the common container, node containment, deletion with
 * undo, and element and range calls. The mutation test makes attribute, text and node edits
 * through the transaction manager and through the DOM directly, then checks the exact list of
 * events the listener heard.
 */
package com.solbera.swt.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.ranges.DocumentRange;
import org.w3c.dom.ranges.Range;

public class SelectionTest extends ComposerTestCase {

	@Test
	public void selectionReportsAndActs() {
		load("<p id=\"p\">Hello <b>big</b> world</p>");
		Element p = composer.getDocument().getElementById("p");
		Node hello = p.getFirstChild(), world = p.getLastChild();
		ISelection selection = composer.getSelection();
		// The anchor is set after the focus, making a backward selection. Anchor and focus keep
		// their positions, while the range text still reads forward.
		selection.collapse(world, 3);
		selection.extend(hello, 2);
		assertEquals(world, selection.getAnchorNode());
		assertEquals(3, selection.getAnchorOffset());
		assertEquals(hello, selection.getFocusNode());
		assertEquals(2, selection.getFocusOffset());
		assertFalse(selection.isCollapsed());
		assertEquals(1, selection.rangeCount());
		assertEquals("llo big wo", selection.getRangeAt(0).toString());
		assertEquals(p, selection.getSelectionContainer());
		// The <b> lies wholly inside the range, so it counts as contained.
		assertTrue(selection.containsNode(p.getChildNodes().item(1), true));
		// Deleting "llo big wo" leaves "He" joined to "rld".
		selection.deleteFromDocument();
		assertTrue(body(), body().contains("<p id=\"p\">Herld</p>"));
		composer.execCommand(HyperComposer.CMD_UNDO);
		assertTrue(body().contains("<p id=\"p\">Hello <b>big</b> world</p>"));
	}

	@Test
	public void selectionCallsOnElementsAndRanges() {
		load("<p id=\"p\">Hello <b>big</b> world</p>");
		Element p = composer.getDocument().getElementById("p");
		Element b = (Element) p.getChildNodes().item(1);
		ISelection selection = composer.getSelection();
		selection.selectElement(b);
		assertEquals(b, selection.getSelectionContainer());
		assertEquals("big", selection.getRangeAt(0).toString());
		// The caret goes into the paragraph at child offset 2, just after the <b>, which is child
		// 1.
		selection.setCaretAfterElement(b);
		assertTrue(selection.isCollapsed());
		assertEquals(p, selection.getAnchorNode());
		assertEquals(2, selection.getAnchorOffset());
		selection.selectAllChildren(p);
		assertEquals("Hello big world", selection.toString());
		Range range = ((DocumentRange) composer.getDocument()).createRange();
		range.selectNodeContents(b);
		// Clearing first means the selection holds only the new range afterwards.
		selection.removeAllRanges();
		selection.addRange(range);
		assertEquals("big", selection.getRangeAt(0).toString());
		selection.removeRange(selection.getRangeAt(0));
		assertEquals(0, selection.rangeCount());
	}

	@Test
	public void mutationListenersHearEdits() {
		load("<p id=\"p\">one</p>");
		Element p = composer.getDocument().getElementById("p");
		List<String> heard = new ArrayList<>();
		composer.addMutationListener(new MutationAdapter() {
			public void nodeInserted(MutationEvent event) {
				heard.add("inserted " + event.getTargetNode().getNodeName() + " into " + event.getRelatedNode().getNodeName());
			}

			public void nodeRemoved(MutationEvent event) {
				heard.add("removed " + event.getTargetNode().getNodeName());
			}

			public void attrModified(MutationEvent event) {
				heard.add(event.getAttrName() + " " + event.getAttrChange() + " " + event.getPrevValue() + ">" + event.getNewValue()
						+ " on " + event.getTargetNode().getNodeName());
			}

			public void characterDataModified(MutationEvent event) {
				heard.add(event.getPrevValue() + ">" + event.getNewValue());
			}
		});
		ITransactionManager manager = composer.getTransactionManager();
		// The three attribute calls give an addition, a modification and a removal, each with its
		// previous and new values. The removal's new value prints as empty.
		manager.setAttribute(p, "class", "x");
		manager.setAttribute(p, "class", "y");
		manager.removeAttribute(p, "class");
		// This attribute is set on the DOM directly, and no event for it appears in the expected
		// list. The text change just after it is reported as one>two.
		p.setAttribute("_moz_dirty", "");
		((Text) p.getFirstChild()).setData("two");
		Node hr = manager.createNode("hr", p, 0);
		manager.deleteNode(hr);
		assertEquals(List.of("class " + MutationEvent.ADDITION + " >x on P", "class " + MutationEvent.MODIFICATION + " x>y on P",
				"class " + MutationEvent.REMOVAL + " y> on P", "one>two", "inserted HR into P", "removed HR"), heard);
	}
}
