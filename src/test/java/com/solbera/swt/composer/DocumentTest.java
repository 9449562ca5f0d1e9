package com.solbera.swt.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DocumentTest extends ComposerTestCase {

	@Test
	public void createsAnEditableEmptyPage() {
		assertEquals(1, created);
		assertEquals("BODY", composer.getDocument().getBody().getTagName());
		assertTrue(composer.getContent().startsWith("<html><head></head><body>"));
	}

	@Test
	public void setContentReplacesThePage() {
		load("<p>Hello <b>world</b></p>");
		assertTrue(body(), body().contains("<p>Hello <b>world</b></p>"));
		load("<p>Other</p>");
		assertTrue(body().contains("<p>Other</p>"));
		assertTrue(!body().contains("world"));
	}
}
