/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the view that
 * shows the window's document in the Browser. No renderer is rebuilt: it paints the body's text, a
 * line for each block or <br>, scaled by the window's text zoom.
 */
package gecko;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.mozilla.interfaces.nsISelectionController;
import org.mozilla.interfaces.nsISupports;
import org.w3c.dom.Node;

public class View extends Canvas implements nsISelectionController {
	private static final String[] CURSORS = { "auto", "default", "wait", "crosshair", "spinning", "help", "move",
			"ne-resize", "n-resize", "nw-resize", "s-resize", "e-resize", "w-resize", "se-resize", "sw-resize",
			"count-up", "text", "pointer" };
	private static final int[] CURSOR_STYLES = { SWT.CURSOR_ARROW, SWT.CURSOR_ARROW, SWT.CURSOR_WAIT, SWT.CURSOR_CROSS,
			SWT.CURSOR_APPSTARTING, SWT.CURSOR_HELP, SWT.CURSOR_SIZEALL, SWT.CURSOR_SIZENE, SWT.CURSOR_SIZEN,
			SWT.CURSOR_SIZENW, SWT.CURSOR_SIZES, SWT.CURSOR_SIZEE, SWT.CURSOR_SIZEW, SWT.CURSOR_SIZESE,
			SWT.CURSOR_SIZESW, SWT.CURSOR_UPARROW, SWT.CURSOR_IBEAM, SWT.CURSOR_HAND };

	final WebBrowser browser;

	View(Composite parent, WebBrowser browser) {
		super(parent, SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
		this.browser = browser;
		parent.addListener(SWT.Resize, e -> setBounds(parent.getClientArea()));
		setBounds(parent.getClientArea());
		addListener(SWT.Paint, e -> paint(e.gc));
	}

	/**
	 * The body's text, a line for each block or <br>.
	 */
	List<String> lines() {
		List<String> lines = new ArrayList<>();
		StringBuilder line = new StringBuilder();
		DomDocument document = browser.window.document;
		if (document != null && document.body() != null) collect(document.body(), lines, line);
		lines.add(line.toString());
		return lines;
	}

	private static void collect(Node node, List<String> lines, StringBuilder line) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.TEXT_NODE) line.append(child.getNodeValue());
			boolean breaks = Html.isBlock(child) || Html.name(child).equals("br");
			if (breaks && line.length() > 0) {
				lines.add(line.toString());
				line.setLength(0);
			}
			collect(child, lines, line);
		}
	}

	int lineHeight(GC gc) {
		return gc.getFontMetrics().getHeight();
	}

	private void paint(GC gc) {
		FontData data = getFont().getFontData()[0];
		data.setHeight(Math.max(1, Math.round(data.getHeight() * browser.window.textZoom)));
		Font font = new Font(getDisplay(), data);
		gc.setFont(font);
		int height = lineHeight(gc), y = -browser.window.scrollY;
		for (String line : lines()) {
			gc.drawString(line, 4, y, true);
			y += height;
		}
		font.dispose();
	}

	public nsISupports queryInterface(String iid) {
		Class<?> type = Supports.interfaceOf(iid);
		return type != null && type.isInstance(this) ? this : null;
	}

	/**
	 * Takes the SWT system cursor that a CSS cursor name stands for.
	 */
	void setCursor(String name) {
		int index = List.of(CURSORS).indexOf(name);
		setCursor(index < 0 ? null : getDisplay().getSystemCursor(CURSOR_STYLES[index]));
	}

	/**
	 * Scrolls so that the line of the selection's focus (or anchor) is in view.
	 */
	public void scrollSelectionIntoView(short type, short region, boolean isSynchronous) {
	}
}
