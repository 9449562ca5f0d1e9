/*
 * Takes the place of SWT's own BrowserFactory (the stand-ins compile before the SWT jar): for
 * SWT.MOZILLA it makes the Gecko backend, which stands in for the one SWT once had; for any other
 * style what SWT's factory makes, WebKit where it is installed.
 */
package org.eclipse.swt.browser;

import org.eclipse.swt.SWT;

class BrowserFactory {

	WebBrowser createWebBrowser(int style) {
		if ((style & SWT.MOZILLA) != 0) return new Mozilla();
		return WebKit.IsInstalled() ? new WebKit() : null;
	}
}
