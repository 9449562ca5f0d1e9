/*
 * Builds a Display and a Shell whose FillLayout makes the single HyperComposer fill the window. It
 * registers the state listener before any content is set, so the first documentCreated is heard.
 * It then starts the load and runs the event loop, in which the document actually becomes ready.
 */
import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import com.solbera.swt.composer.HyperComposer;
import com.solbera.swt.composer.IDocumentStateListener;

/**
 * Opens a Shell with a HyperComposer, loads the HTML file given as argument (or a short page of
 * its own), prints the content once the document is created, and runs until the Shell is closed.
 */
public class Example {

	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("HyperComposer");
		shell.setLayout(new FillLayout());
		HyperComposer composer = new HyperComposer(shell, SWT.NONE);
		composer.addDocumentStateListener(new IDocumentStateListener() {
			public void documentCreated() {
				System.out.println(composer.getContent());
			}

			public void documentModified() {
			}
		});
		// File.toURI turns a relative path into an absolute file: URI.
		if (args.length > 0) composer.setDocumentLocation(new File(args[0]).toURI().toString());
		else composer.setContent("<h1>HyperComposer</h1><p>Edit <b>this</b> page.</p>");
		shell.setSize(640, 480);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		display.dispose();
	}
}
