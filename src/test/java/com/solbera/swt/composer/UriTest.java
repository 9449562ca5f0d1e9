/*
 * Checks how the composer hands resource URIs to its resolver and what it then fetches, along with
 * its font list, text zoom, cursor and printing. A loopback HTTP server records each request path
 * in served. The resolver set by resolveTo records each URI it is asked about in asked, and the
 * tests compare both lists with what the loaded HTML names. Each test sets its own resolver and
 * server, and stop() clears both after it. Text zoom is measured by printing the view into an
 * image and counting the rows that hold dark pixels.
 */
package com.solbera.swt.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Control;
import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class UriTest extends ComposerTestCase {
	/**
	 * URIs the resolver was asked about, in the order it was asked.
	 */
	private final List<URI> asked = new ArrayList<>();
	/**
	 * Request paths the server received, in the order they arrived.
	 */
	private final List<String> served = new ArrayList<>();
	private HttpServer server;

	/** A server on the loopback interface that records the paths it is asked for. */
	private String serve() throws Exception {
		// Port 0 lets the system choose a free port, which is read back on the return line;
		// backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			served.add(exchange.getRequestURI().getPath());
			// Length -1 sends status 200 with no body, so every request is answered alike and only
			// its path is checked.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		return "http://" + InetAddress.getLoopbackAddress().getHostName() + ":" + server.getAddress().getPort();
	}

	/** Sets a resolver that records each URI and answers with the URI at base, or null. */
	private IURIResolver resolveTo(String base) {
		IURIResolver resolver = uri -> {
			asked.add(uri);
			// Only the path is resolved against base: a base ending in /served/ and images/a.png
			// give .../served/images/a.png. An absolute file URI's path starts with a slash, so it
			// replaces the base's path.
			return base == null ? null : URI.create(base).resolve(uri.getPath());
		};
		composer.setURIResolver(resolver);
		return resolver;
	}

	@After
	public void stop() {
		// Runs after every test: it removes the resolver and stops any server at once, with no
		// delay.
		composer.setURIResolver(null);
		if (server != null) server.stop(0);
	}

	@Test
	public void resolverGetsTheRelativeURIAndItsAnswerIsOpened() throws Exception {
		IURIResolver resolver = resolveTo(serve() + "/served/");
		assertSame(resolver, composer.getURIResolver());
		load("<p><img src=\"images/a.png\"></p>");
		// The resolver gets the src as written, still relative, and the composer then fetches
		// exactly the URI the resolver answers.
		assertEquals(List.of(URI.create("images/a.png")), asked);
		assertEquals(List.of("/served/images/a.png"), served);
	}

	@Test
	public void styleSheetURLsReachTheResolver() throws Exception {
		resolveTo(serve() + "/served/");
		composer.addStyleSheet("sheets/a.css");
		assertEquals(List.of(URI.create("sheets/a.css")), asked);
		assertEquals(List.of("/served/sheets/a.css"), served);
	}

	@Test
	public void resFolderIsRefusedAndExistingFilesComeWhole() throws Exception {
		resolveTo(serve() + "/");
		File existing = File.createTempFile("uri", ".png");
		existing.deleteOnExit();
		// Of the three images, only the existing file's URI reaches the resolver; both res/ paths
		// are refused before any asking.
		load("<p><img src=\"res/a.png\"><img src=\"res/README\"><img src=\"" + existing.toURI() + "\"></p>");
		assertEquals(List.of(existing.toURI()), asked);
		assertEquals(List.of(existing.getPath()), served);
	}

	@Test
	public void driveLetterPathsAreLocalFiles() throws Exception {
		resolveTo(null);
		load("<p><img src=\"c:/pics/a.png\"></p>");
		// Parsed as a URI, c:/pics/a.png would have scheme c. Instead it arrives as a relative,
		// scheme-less path ending in ../c:/pics/a.png, and the null answer loads nothing.
		assertNull(asked.get(0).getScheme());
		assertTrue(asked.toString(), asked.get(0).getPath().endsWith("../c:/pics/a.png"));
	}

	@Test
	public void withoutResolverOrAnswerResourcesLoadAsTheyAre() throws Exception {
		String site = serve();
		load("<p><img src=\"" + site + "/one.png\"></p>");
		resolveTo(null);
		load("<p><script src=\"" + site + "/two.js\"></script><link href=\"" + site + "/three.css\"></p>");
		assertEquals(List.of("/one.png", "/two.js", "/three.css"), served);
		// Only the script and the stylesheet were asked about, because the image loaded before any
		// resolver was set. The null answers still let all three be fetched as written.
		assertEquals(2, asked.size());
	}

	@Test
	public void fontListHoldsTheSystemFontsOnce() {
		String[] fonts = composer.getFontList();
		assertTrue(fonts.length > 0);
		// The second call gives the same array object, so the list is built once and kept.
		assertSame(fonts, composer.getFontList());
	}

	@Test
	public void textZoomScalesThePaintedText() {
		load("<p>H</p><p>H</p><p>H</p><p>H</p>");
		int plain = inkHeight();
		composer.setTextZoom(1.5f);
		assertEquals(1.5f, composer.getTextZoom(), 0f);
		// E.g. ink heights of 60 and then 90 give 1.5; the window from 1.3 to 1.7 allows for font
		// sizes and line heights rounded to whole pixels.
		float scale = (float) inkHeight() / plain;
		assertTrue("scale " + scale, scale > 1.3f && scale < 1.7f);
	}

	/** How many pixel rows lie from the view's first dark pixel to its last. */
	private int inkHeight() {
		Control view = composer.getChildren()[0];
		flush();
		Image image = new Image(display, view.getSize().x, view.getSize().y);
		GC gc = new GC(image);
		view.print(gc);
		gc.dispose();
		ImageData data = image.getImageData();
		// getImageData returns a copy, so the image can be disposed before the scan.
		image.dispose();
		int first = -1, last = -1;
		for (int y = 0; y < data.height; y++)
			for (int x = 0; x < data.width; x++)
				if (data.palette.getRGB(data.getPixel(x, y)).getHSB()[2] < 0.5f) {
					if (first < 0) first = y;
					last = y;
				}
		// E.g. dark rows 12 to 71 give 60; with no dark pixel, first and last both stay -1 and the
		// result is 1.
		return last - first + 1;
	}

	@Test
	public void cursorTakesTheCSSNameOrRefusesTheStyle() {
		composer.setCursor(SWT.CURSOR_WAIT);
		assertSame(display.getSystemCursor(SWT.CURSOR_WAIT), composer.getChildren()[0].getCursor());
		try {
			// The composer must refuse this style with IllegalArgumentException; fail() catches
			// the case where it is accepted.
			composer.setCursor(20);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void printReturnsHereAndChecksTheThread() throws Exception {
		composer.print();
		composer.print(new PrintOptions());
		// A one-slot array carries the throwable out of the lambda, which cannot assign a local
		// variable.
		Throwable[] thrown = new Throwable[1];
		Thread thread = new Thread(() -> {
			try {
				composer.print();
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		thread.start();
		// join makes the thread's write to thrown visible here. If print returned normally,
		// thrown[0] stays null and the failure message reads null.
		thread.join();
		assertTrue(String.valueOf(thrown[0]), thrown[0] instanceof SWTException);
	}
}
