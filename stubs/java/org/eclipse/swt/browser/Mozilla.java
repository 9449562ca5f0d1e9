/*
 * Stand-in for the Gecko backend that SWT's Browser once had (SWT.MOZILLA): it puts the engine
 * stand-in's view (stubs/java/gecko) in the Browser, loads pages into it, and hands out its
 * nsIWebBrowser. There is no script engine and no history.
 */
package org.eclipse.swt.browser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.widgets.Composite;

class Mozilla extends WebBrowser {
	private gecko.WebBrowser engine;

	public void create(Composite parent, int style) {
		engine = new gecko.WebBrowser(browser);
	}

	public boolean back() {
		return false;
	}

	public boolean forward() {
		return false;
	}

	public boolean isBackEnabled() {
		return false;
	}

	public boolean isForwardEnabled() {
		return false;
	}

	/**
	 * Always false here, as no script runs; SWT's Browser runs the script and answers whether it
	 * ran.
	 */
	public boolean execute(String script) {
		return false;
	}

	public String getBrowserType() {
		return "mozilla";
	}

	public String getText() {
		return engine.getText();
	}

	public String getUrl() {
		return engine.getURL();
	}

	public void refresh() {
		setUrl(getUrl(), null, null);
	}

	public boolean setText(String html, boolean trusted) {
		engine.load(html, gecko.WebBrowser.blankURL());
		return true;
	}

	/**
	 * Reads the page at the URL and loads it, with that URL as its base; false when it can't be
	 * read.
	 */
	public boolean setUrl(String url, String postData, String[] headers) {
		// postData and headers are ignored here; SWT's Browser sends them with the request.
		try (InputStream in = new URL(url).openStream()) {
			engine.load(new String(in.readAllBytes(), StandardCharsets.UTF_8), url);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void stop() {
	}

	public Object getWebBrowser() {
		return engine;
	}
}
