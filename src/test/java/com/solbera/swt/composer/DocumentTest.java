/*
 * Tests the document side of HyperComposer: the blank page created at startup, and replacing the
 * content by string or by file location. It also covers editing through the W3C DOM wrappers,
 * serialization through NSNode and NSHTMLElement, and the widget's naming, reparenting and focus.
 */
package com.solbera.swt.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLDocument;

public class DocumentTest extends ComposerTestCase {

	@Test
	public void createsAnEditableEmptyPage() {
		// Set-up waited for exactly one creation, that of the blank page.
		assertEquals(1, created);
		assertEquals("BODY", composer.getDocument().getBody().getTagName());
		// The blank page serializes with an empty head and a bare body tag, the form that body()
		// depends on.
		assertTrue(composer.getContent().startsWith("<html><head></head><body>"));
	}

	@Test
	public void setContentReplacesThePage() {
		load("<p>Hello <b>world</b></p>");
		// body() is passed as the failure message, so a failed check shows the actual content.
		assertTrue(body(), body().contains("<p>Hello <b>world</b></p>"));
		load("<p>Other</p>");
		assertTrue(body().contains("<p>Other</p>"));
		assertFalse(body().contains("world"));
	}

	@Test
	public void setDocumentLocationLoadsTheFile() throws Exception {
		File file = File.createTempFile("page", ".html");
		file.deleteOnExit();
		Files.writeString(file.toPath(), "<html><body><p>From a file</p></body></html>");
		// setDocumentLocation does not go through load, so the count is taken here and the wait is
		// done directly.
		int before = created;
		composer.setDocumentLocation(file.toURI().toString());
		waitFor(() -> created > before);
		assertTrue(body().contains("<p>From a file</p>"));
	}

	@Test
	public void domChangesShowInTheContent() {
		load("<p id=\"a\">one</p>");
		HTMLDocument document = composer.getDocument();
		Element p = document.createElement("p");
		p.setAttribute("class", "x");
		p.appendChild(document.createTextNode("two"));
		document.getBody().appendChild(p);
		// The uppercase tag P finds both paragraphs, the loaded one and the appended one.
		assertEquals(2, document.getElementsByTagName("P").getLength());
		assertNull(document.getElementById("none"));
		// Casting the created element to NSNode and NSHTMLElement needs the wrappers to implement
		// both interfaces.
		assertEquals("<p class=\"x\">two</p>", ((com.solbera.swt.composer.dom.NSNode) p).getOuterHTML());
		((com.solbera.swt.composer.dom.NSHTMLElement) p).setInnerHTML("<i>three</i>");
		// setInnerHTML replaced the text child, while the attributes and the position in the body
		// stayed.
		assertTrue(body(), body().endsWith("<p id=\"a\">one</p><p class=\"x\"><i>three</i></p>"));
		assertEquals("<i>three</i>", ((com.solbera.swt.composer.dom.NSHTMLElement) p).getInnerHTML());
	}

	@Test
	public void focusParentAndName() {
		// toString must end with a number in braces, and that number must differ for each
		// composer.
		assertTrue(composer.toString(), composer.toString().matches(".*\\{\\d+\\}"));
		assertNotEquals(composer.toString(), new HyperComposer(shell, 0).toString());
		Shell other = new Shell(display);
		assertTrue(composer.setParent(other));
		assertEquals(other, composer.getParent());
		other.open();
		assertTrue(composer.setFocus());
		other.dispose();
	}
}
