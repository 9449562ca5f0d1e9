/*
 * Exercises the composer's formatting commands and setters. Each test loads markup through the
 * shared base class, sets a selection with the helpers below, runs commands, and then checks the
 * serialized body or the number from queryCommandState. In these assertions that number is 0 for a
 * command that cannot run, 1 for one that can run but is not in effect, 2 for one in effect, and 3
 * for a selection that is only partly in effect. Undo goes through the transaction manager, so
 * each command must be exactly one undoable step. The flavour decides which markup commands write
 * and whether editing is allowed at all.
 */
package com.solbera.swt.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLAnchorElement;

public class FormatTest extends ComposerTestCase {

	/**
	 * Looks the element up in the composer's current document, so it only sees markup loaded
	 * before the call; indexes count matching tags in document order.
	 */
	private Element element(String tag, int index) {
		return (Element) composer.getDocument().getElementsByTagName(tag).item(index);
	}

	/** Selects from the offset in the first text of one element to the offset in that of another. */
	private void select(Element from, int start, Element to, int end) {
		// Collapsing first and then extending makes from the anchor and to the focus. Both
		// elements must begin with a text node, because the offsets are counted in that first
		// child.
		composer.getSelection().collapse(from.getFirstChild(), start);
		composer.getSelection().extend(to.getFirstChild(), end);
	}

	private void has(String html) {
		// Passing the body as the message puts the actual markup in any failure. The check is a
		// substring match, so the markup around the expected fragment does not matter.
		assertTrue(body(), body().contains(html));
	}

	@Test
	public void inlineStylesToggleAndReportTheirState() {
		load("<p>Hello world</p>");
		Element p = element("p", 0);
		// In "Hello world", offsets 6 to 11 cover "world".
		select(p, 6, p, 11);
		composer.execCommand(HyperComposer.CMD_BOLD);
		has("<p>Hello <b>world</b></p>");
		assertEquals(2, composer.queryCommandState(HyperComposer.CMD_BOLD));
		// Offsets on the paragraph count child nodes, so 0 to 2 spans the plain "Hello " text and
		// the <b> element; this half-bold selection is what gives state 3.
		composer.getSelection().collapse(p, 0);
		composer.getSelection().extend(p, 2);
		assertEquals(3, composer.queryCommandState(HyperComposer.CMD_BOLD));
		// Bolding the mixed selection wraps only the plain part in a new <b> and does not merge it
		// with the existing one, so two sibling <b> elements result.
		composer.execCommand(HyperComposer.CMD_BOLD);
		has("<p><b>Hello </b><b>world</b></p>");
		// Once the whole selection is bold, the same command removes bold from all of it, and the
		// state drops back to 1.
		composer.execCommand(HyperComposer.CMD_BOLD);
		has("<p>Hello world</p>");
		assertEquals(1, composer.queryCommandState(HyperComposer.CMD_BOLD));
		// undo(1) takes back only the last removal and restores the two separate <b> elements.
		composer.getTransactionManager().undo(1);
		has("<p><b>Hello </b><b>world</b></p>");
		load("<p><b>alpha beta gamma</b></p>");
		// Offsets 6 to 10 of "alpha beta gamma" cover "beta". Unbolding that middle part splits
		// the one <b> into the parts before and after it.
		select(element("b", 0), 6, element("b", 0), 10);
		composer.execCommand(HyperComposer.CMD_BOLD);
		has("<p><b>alpha </b>beta<b> gamma</b></p>");
	}

	@Test
	public void everyInlineCommandMakesItsOwnElement() {
		load("<p>Hello</p>");
		// All twelve commands run on this same selection of "Hello", so each new element wraps the
		// ones made before it.
		select(element("p", 0), 0, element("p", 0), 5);
		EditorCommand[] commands = { HyperComposer.CMD_ITALIC, HyperComposer.CMD_UNDERLINE, HyperComposer.CMD_TT,
				HyperComposer.CMD_EM, HyperComposer.CMD_STRONG, HyperComposer.CMD_CITE, HyperComposer.CMD_ACRONYM,
				HyperComposer.CMD_ABBR, HyperComposer.CMD_SUBSCRIPT, HyperComposer.CMD_SUPERSCRIPT,
				HyperComposer.CMD_STRIKETHROUGH, HyperComposer.CMD_NOBREAK };
		String[] tags = { "i", "u", "tt", "em", "strong", "cite", "acronym", "abbr", "sub", "sup", "strike", "nobr" };
		// Commands and tags are matched by index, so the two arrays must stay the same length and
		// in the same order.
		for (int i = 0; i < tags.length; i++) {
			composer.execCommand(commands[i]);
			has("<" + tags[i] + ">");
			assertEquals(tags[i], 2, composer.queryCommandState(commands[i]));
		}
		// The first command's element ends up outermost, which gives the nesting order i, u, tt,
		// em down to nobr around the text.
		has("<p><i><u><tt><em>");
		has("<nobr>Hello</nobr>");
	}

	@Test
	public void blocksBecomeListsQuotesAlignedAndHeadings() {
		load("<p>One</p><p>Two</p>");
		Element p = element("p", 0);
		// Only a caret is set here, and block commands act on the block that holds it, so "Two" is
		// never touched.
		composer.getSelection().collapse(p.getFirstChild(), 1);
		composer.execCommand(HyperComposer.CMD_ORDERLIST);
		has("<ol><li>One</li></ol><p>Two</p>");
		assertEquals(2, composer.queryCommandState(HyperComposer.CMD_ORDERLIST));
		// Running the other list command swaps ol for ul. Running the same list command again
		// turns the item back into a paragraph.
		composer.execCommand(HyperComposer.CMD_UNORDERLIST);
		has("<ul><li>One</li></ul><p>Two</p>");
		composer.execCommand(HyperComposer.CMD_UNORDERLIST);
		has("<p>One</p><p>Two</p>");
		// Indent wraps the block in a blockquote, and outdent unwraps it back to the plain
		// paragraphs.
		composer.execCommand(HyperComposer.CMD_INDENT);
		has("<blockquote><p>One</p></blockquote>");
		composer.execCommand(HyperComposer.CMD_OUTDENT);
		has("<p>One</p><p>Two</p>");
		composer.execCommand(HyperComposer.CMD_JUSTIFYCENTER);
		has("<p align=\"center\">One</p>");
		assertEquals(2, composer.queryCommandState(HyperComposer.CMD_JUSTIFYCENTER));
		// Alignments exclude each other: with centre active, justify-left reports 1, meaning it
		// can run but is not in effect.
		assertEquals(1, composer.queryCommandState(HyperComposer.CMD_JUSTIFYLEFT));
		// Changing the block to a heading keeps its align attribute.
		composer.setParagraphFormat("h1");
		has("<h1 align=\"center\">One</h1><p>Two</p>");
		assertEquals("h1", composer.getParagraphFormat());
		// The selection runs from the h1 into the p, so there is no single paragraph format to
		// report and the result is null.
		select(element("h1", 0), 0, element("p", 0), 2);
		assertNull(composer.getParagraphFormat());
		// This markup has no block element. As the undo check below shows, the loaded body starts
		// with a <br>, and the caret sits 2 characters into the last text node.
		load("first line<br>second line");
		composer.getSelection().collapse(element("body", 0).getLastChild(), 2);
		composer.execCommand(HyperComposer.CMD_UNORDERLIST);
		// The whole loose run, including the leading <br>, becomes a single list item.
		has("<ul><li><br>first line<br>second line</li></ul>");
		composer.getTransactionManager().undo(1);
		assertEquals("<br>first line<br>second line", body());
		composer.getSelection().collapse(element("body", 0).getLastChild(), 2);
		composer.setParagraphFormat("h2");
		// setParagraphFormat wraps the same loose run in one heading.
		assertEquals("<h2><br>first line<br>second line</h2>", body());
		load("<blockquote><p>pear</p><p>plum</p></blockquote>");
		// The caret is in the second quoted paragraph, so outdent moves only "plum" out of the
		// blockquote and leaves "pear" quoted.
		composer.getSelection().collapse(element("p", 1).getFirstChild(), 1);
		composer.execCommand(HyperComposer.CMD_OUTDENT);
		has("<blockquote><p>pear</p></blockquote><p>plum</p>");
	}

	@Test
	public void fontsAndColoursAreSetReadAndCleared() {
		load("<p>Hello world</p>");
		// Offsets 6 to 11 cover "world"; face, size and colour are all applied to this one range.
		select(element("p", 0), 6, element("p", 0), 11);
		composer.setFontFace("Arial");
		composer.setFontSize("5");
		// Colours are read back as lowercase hex: rgb(255, 8, 0) becomes ff, 08, 00, which gives
		// #ff0800.
		composer.setFontColor("rgb(255, 8, 0)");
		assertEquals("Arial", composer.getFontFace());
		assertEquals("5", composer.getFontSize());
		assertEquals("#ff0800", composer.getFontColor());
		// All three settings land on one shared font element, not on three nested ones.
		assertEquals(1, composer.getDocument().getElementsByTagName("font").getLength());
		// A null colour, a null face and an empty size each clear their setting, and once none is
		// left the font element goes too.
		composer.setFontColor(null);
		assertNull(composer.getFontColor());
		composer.setFontFace(null);
		composer.setFontSize("");
		assertFalse(body(), body().contains("font"));
		// Highlighting writes a span with an inline background-color, not a font attribute.
		composer.setHighlightColor("#ffff00");
		has("<span style=\"background-color: #ffff00;\">world</span>");
		assertEquals("#ffff00", composer.getHighlightColor());
		composer.setHighlightColor(null);
		assertNull(composer.getHighlightColor());
		// The background colour is checked in getContent, whose output carries the body start tag
		// with its bgcolor attribute.
		composer.setBackgroundColor("#00ff00");
		assertEquals("#00ff00", composer.getBackgroundColor());
		assertTrue(composer.getContent().contains("<body bgcolor=\"#00ff00\">"));
		composer.setBackgroundColor(null);
		assertNull(composer.getBackgroundColor());
		// Increase wraps the text in big. Decrease then removes that big, and a second decrease
		// wraps the text in small.
		composer.execCommand(HyperComposer.CMD_INCREASEFONT);
		has("<big>world</big>");
		composer.execCommand(HyperComposer.CMD_DECREASEFONT);
		has("<p>Hello world</p>");
		composer.execCommand(HyperComposer.CMD_DECREASEFONT);
		has("<small>world</small>");
	}

	@Test
	public void linksAndStylesAreTakenAwayAndLinksMade() {
		load("<p><a href=\"x.html\">Hello</a> <b>world</b></p><img src=\"y.png\">");
		// Both the anchor and the img count as linked nodes, which gives 2.
		assertEquals(2, composer.getLinkedNodes().length);
		composer.getSelection().collapse(element("b", 0).getFirstChild(), 1);
		// With the caret in the bold text and no link around it, remove-links reports 0 and cannot
		// run.
		assertEquals(0, composer.queryCommandState(HyperComposer.CMD_REMOVELINKS));
		composer.getSelection().collapse(element("a", 0).getFirstChild(), 1);
		assertNotEquals(0, composer.queryCommandState(HyperComposer.CMD_REMOVELINKS));
		composer.execCommand(HyperComposer.CMD_REMOVELINKS);
		has("<p>Hello <b>world</b></p>");
		Element b = element("b", 0);
		// Offsets 0 to 5 select all of "world" inside the <b>.
		select(b, 0, b, 5);
		composer.execCommand(HyperComposer.CMD_REMOVESTYLES);
		has("<p>Hello world</p>");
		// The anchor is built by hand, and insertLinkAroundSelection wraps it around the
		// still-selected "world".
		Element a = composer.getDocument().createElement("a");
		a.setAttribute("href", "z.html");
		composer.getTransactionManager().insertLinkAroundSelection((HTMLAnchorElement) a);
		has("<p>Hello <a href=\"z.html\">world</a></p>");
		// DOM node names of HTML elements come back uppercase here, so the anchor is "A".
		assertEquals("A", composer.getLinkedNodes()[0].getNodeName());
		load("<p><b>bold <i>both</i> tail</b></p>");
		// The range covers all of "both", which sits inside both <i> and <b>. Removing styles
		// strips both from it and splits the outer <b> around it.
		select(element("i", 0), 0, element("i", 0), 4);
		composer.execCommand(HyperComposer.CMD_REMOVESTYLES);
		has("<p><b>bold </b>both<b> tail</b></p>");
	}

	@Test
	public void positioningAndResizers() {
		load("<p>Hello</p>");
		Element p = element("p", 0);
		// Absolute positioning acts on the block holding the caret, here the paragraph.
		composer.getSelection().collapse(p.getFirstChild(), 2);
		assertNull(composer.getAbsolutelyPositionedSelectionContainer());
		// Bring-to-front reports 0 before the block is absolutely positioned.
		assertEquals(0, composer.queryCommandState(HyperComposer.CMD_BRINGFRONT));
		composer.execCommand(HyperComposer.CMD_ABSPOS);
		assertEquals(p, composer.getAbsolutelyPositionedSelectionContainer());
		assertEquals(2, composer.queryCommandState(HyperComposer.CMD_ABSPOS));
		// Two bring-front steps and one send-back leave the z-index at 1, as the next assertion
		// shows.
		composer.execCommand(HyperComposer.CMD_BRINGFRONT);
		composer.execCommand(HyperComposer.CMD_BRINGFRONT);
		composer.execCommand(HyperComposer.CMD_SENDBACK);
		has("<p style=\"position: absolute; z-index: 1;\">Hello</p>");
		// Running ABSPOS again removes position: absolute but keeps the z-index.
		composer.execCommand(HyperComposer.CMD_ABSPOS);
		has("<p style=\"z-index: 1;\">Hello</p>");
		assertEquals(1, composer.queryCommandState(HyperComposer.CMD_ABSPOS));
		// The grabber makes the paragraph the resized element. refreshUI(false) keeps it, while
		// refreshUI(true) clears it.
		composer.showGrabberOnElement(p);
		assertEquals(p, composer.getSelection().getResizedElement());
		composer.refreshUI(false);
		assertEquals(p, composer.getSelection().getResizedElement());
		composer.refreshUI(true);
		assertNull(composer.getSelection().getResizedElement());
		composer.showGrabberOnElement(p);
		// After the element is deleted, even refreshUI(false) drops the grabber.
		composer.getTransactionManager().deleteNode(p);
		composer.refreshUI(false);
		assertNull(composer.getSelection().getResizedElement());
		composer.setResizingEnabled(false);
		assertFalse(composer.isResizingEnabled());
	}

	@Test
	public void styleSheetsAndClasses() {
		load("<p>Hello</p>");
		composer.addStyleSheet("a.css");
		// replaceStyleSheet swaps out a.css, so removing a.css afterwards must throw.
		composer.replaceStyleSheet("b.css");
		composer.removeStyleSheet("b.css");
		try {
			composer.removeStyleSheet("a.css");
			fail("a.css was replaced");
		} catch (RuntimeException e) {
		}
		// The override sheet can be set, removed and set again. After a reload, removing it must
		// still not throw.
		composer.setOverrideStyleSheet("p { color: red }");
		composer.removeOverrideStyleSheet();
		composer.setOverrideStyleSheet("p { color: red }");
		load("<p>Hello</p>");
		composer.removeOverrideStyleSheet();
		composer.getSelection().collapse(element("p", 0).getFirstChild(), 1);
		// Classes accumulate in the order added, separated by spaces. Removing one leaves the
		// rest, and undo restores it.
		composer.addStyleClass("note");
		composer.addStyleClass("wide");
		assertEquals("note wide", composer.getStyleClass());
		composer.removeStyleClass("note");
		has("<p class=\"wide\">");
		composer.getTransactionManager().undo(1);
		assertEquals("note wide", composer.getStyleClass());
	}

	@Test
	public void readOnlyFlavourHoldsAcrossLoadsAndUnknownOnesChangeNothing() {
		// An unknown flavour changes nothing: bold still reports 1 and can run on the selection.
		composer.setFlavour("no_such_flavour");
		load("<p>Hello</p>");
		select(element("p", 0), 0, element("p", 0), 5);
		assertEquals(1, composer.queryCommandState(HyperComposer.CMD_BOLD));
		// The CSS flavour writes inline styles: bold and colour share one span, and centring sets
		// text-align rather than align.
		composer.setFlavour(HyperComposer.FLAVOUR_CSS);
		composer.execCommand(HyperComposer.CMD_BOLD);
		composer.setFontColor("#ff0000");
		composer.execCommand(HyperComposer.CMD_JUSTIFYCENTER);
		has("<p style=\"text-align: center;\"><span style=\"font-weight: bold; color: #ff0000;\">Hello</span></p>");
		assertEquals(2, composer.queryCommandState(HyperComposer.CMD_JUSTIFYCENTER));
		assertEquals(2, composer.queryCommandState(HyperComposer.CMD_BOLD));
		assertEquals("#ff0000", composer.getFontColor());
		// Offsets 1 to 4 of "Hello" cover "ell". Unbolding in this flavour removes font-weight
		// from that part and keeps its colour.
		select(element("span", 0), 1, element("span", 0), 4);
		composer.execCommand(HyperComposer.CMD_BOLD);
		has("<span style=\"color: #ff0000;\">ell</span>");
		// Back in the standard flavour, bold writes a <b> element again.
		composer.setFlavour(HyperComposer.FLAVOUR_STD);
		composer.execCommand(HyperComposer.CMD_BOLD);
		has("<b>ell</b>");
		// In the read-only flavour bold reports 0. The flavour survives the reload, so neither
		// bold nor pasteHTML changes the paragraph.
		composer.setFlavour("read_only");
		assertEquals(0, composer.queryCommandState(HyperComposer.CMD_BOLD));
		load("<p>Hello</p>");
		select(element("p", 0), 0, element("p", 0), 5);
		composer.execCommand(HyperComposer.CMD_BOLD);
		composer.getSelection().pasteHTML("<i>x</i>");
		has("<p>Hello</p>");
		assertEquals(0, composer.queryCommandState(HyperComposer.CMD_BOLD));
	}

	@Test
	public void brOnReturnAndReadOnlyReachTheKeys() {
		load("<p>Hello</p>");
		composer.getSelection().collapse(element("p", 0).getFirstChild(), 2);
		// With br_on_return, Enter inserts a <br> at the caret instead of splitting the paragraph.
		// The key event is sent straight to the first child canvas, which handles key input.
		composer.setFlavour("br_on_return");
		Canvas view = (Canvas) composer.getChildren()[0];
		Event enter = new Event();
		enter.character = SWT.CR;
		enter.keyCode = SWT.CR;
		view.notifyListeners(SWT.KeyDown, enter);
		has("<p>He<br>llo</p>");
		// In read-only mode, neither a typed character nor Enter changes the content.
		composer.setFlavour("read_only");
		Event typed = new Event();
		typed.character = 'x';
		typed.keyCode = 'x';
		view.notifyListeners(SWT.KeyDown, typed);
		view.notifyListeners(SWT.KeyDown, enter);
		has("<p>He<br>llo</p>");
	}
}
