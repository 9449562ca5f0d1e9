/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the embedded web
 * browser. A load parses the page into a new document for the window and then, later on the UI
 * thread as a real load ends, tells each web browser listener that the window stopped loading. A
 * new load stops the one before it, which then tells nothing.
 */
package gecko;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.mozilla.interfaces.*;
import org.mozilla.xpcom.XPCOMException;

public class WebBrowser extends Supports implements nsIWebBrowser, nsIInterfaceRequestor, nsIWebProgress, nsIWebBrowserPrint {
	static final long STATE_IS_WINDOW_STOP = 0x80010L;
	static final String EMPTY_PAGE = "<html><head></head><body></body></html>";

	final View view;
	final Window window;
	private final EditingSession session = new EditingSession();
	final CommandManager commands = new CommandManager();
	private final List<Object[]> listeners = new ArrayList<>();
	nsIPrintSettings printed;
	private int loads;

	public WebBrowser(Composite parent) {
		view = new View(parent, this);
		window = new Window(view);
		load(EMPTY_PAGE, blankURL());
	}

	/** The base of a page given as text: blank.html in the XULRunner folder. */
	public static String blankURL() {
		return new File(System.getProperty("org.eclipse.swt.browser.XULRunnerPath"), "blank.html").toURI().toString();
	}

	public void load(String html, String url) {
		window.document = new DomDocument(Html.parse(html), url, window);
		Net.loadResources(window.document);
		window.scrollX = window.scrollY = 0;
		view.redraw();
		int load = ++loads;
		view.getDisplay().asyncExec(() -> {
			if (view.isDisposed() || load != loads) return;
			for (Object[] listener : new ArrayList<>(listeners)) {
				nsISupports referent = ((nsIWeakReference) listener[0]).queryReferent((String) listener[1]);
				// Only this stop is told, with a null request and status 0; Gecko also tells the
				// start of the load and the state of its requests and documents.
				if (referent instanceof nsIWebProgressListener)
					((nsIWebProgressListener) referent).onStateChange(this, null, STATE_IS_WINDOW_STOP, 0);
			}
		});
	}

	public String getText() {
		return Serializer.outer(window.document.doc());
	}

	public String getURL() {
		return window.document.url;
	}

	public nsIDOMWindow getContentDOMWindow() {
		return window;
	}

	public void addWebBrowserListener(nsIWeakReference listener, String iid) {
		listeners.add(new Object[] { listener, iid });
	}

	public nsISupports getInterface(String uuid) {
		nsISupports found = queryInterface(uuid);
		if (found == null) found = commands.queryInterface(uuid);
		if (found == null) found = session.queryInterface(uuid);
		if (found == null) found = window.queryInterface(uuid);
		if (found == null) throw new XPCOMException(NS_ERROR_NO_INTERFACE);
		return found;
	}

	/**
	 * There is no printer here: the settings of the last job are kept.
	 */
	public void print(nsIPrintSettings printSettings, nsIWebProgressListener webProgressListener) {
		printed = printSettings;
	}
}
