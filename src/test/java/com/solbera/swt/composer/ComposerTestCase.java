/*
 * JUnit base for the composer tests. Before each test it builds a new Shell and composer, counts
 * document-state callbacks, and runs the SWT event loop until the first document exists; after
 * each test it disposes the Shell and drains events. Helpers load HTML and wait for the next
 * creation, poll a condition while dispatching events, and cut the body out of the serialized
 * content.
 */
package com.solbera.swt.composer;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;

/**
 * Creates a HyperComposer in a Shell, as a program does, and waits for its document.
 */
public abstract class ComposerTestCase {
	protected Display display;
	protected Shell shell;
	protected HyperComposer composer;
	/**
	 * The listener increments these on the Display thread, which is also the test thread, so plain
	 * ints are enough.
	 */
	protected int created, modified;

	@Before
	public void open() {
		display = Display.getDefault();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		composer = new HyperComposer(shell, SWT.NONE);
		composer.addDocumentStateListener(new IDocumentStateListener() {
			public void documentCreated() {
				created++;
			}

			public void documentModified() {
				modified++;
			}
		});
		shell.setSize(400, 300);
		shell.open();
		waitFor(() -> created == 1);
	}

	@After
	public void close() {
		shell.dispose();
		flush();
	}

	/** Loads the HTML and waits until its document is created. */
	protected void load(String html) {
		// Takes the count before the load, so that only a creation after this call ends the wait.
		int before = created;
		composer.setContent(html);
		waitFor(() -> created > before);
	}

	protected void waitFor(BooleanSupplier condition) {
		// Ten-second deadline. The condition is checked before each event, and a 5 ms sleep runs
		// only when no event was waiting.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			if (!display.readAndDispatch()) sleep(5);
		}
	}

	protected void flush() {
		// Three rounds, each draining every queued event and then pausing 5 ms, give events posted
		// during a round time to arrive.
		for (int i = 0; i < 3; i++) {
			while (display.readAndDispatch()) {
			}
			sleep(5);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that Thread.sleep cleared.
			Thread.currentThread().interrupt();
		}
	}

	/** The HTML between the body tags of getContent(). */
	protected String body() {
		String content = composer.getContent();
		// 6 is the length of <body>. For example, <html><head></head><body><p>x</p></body></html>
		// gives <p>x</p>. A body tag with attributes would not match.
		return content.substring(content.indexOf("<body>") + 6, content.lastIndexOf("</body>"));
	}
}
