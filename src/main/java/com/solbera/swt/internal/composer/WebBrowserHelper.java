/*
 * Wraps one nsIWebBrowser and hands out other XPCOM interfaces of the same browser. Two getters
 * query the browser object itself, while the rest go through an nsIInterfaceRequestor obtained
 * once in the constructor. Every getter runs a new query per call rather than caching its result.
 * print combines the print getter with settings supplied by the caller, such as those from
 * Util.createPrintSettings.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIBaseWindow;
import org.mozilla.interfaces.nsICommandManager;
import org.mozilla.interfaces.nsIDOMWindow;
import org.mozilla.interfaces.nsIDocShell;
import org.mozilla.interfaces.nsIDocShellTreeItem;
import org.mozilla.interfaces.nsIEditingSession;
import org.mozilla.interfaces.nsIInterfaceRequestor;
import org.mozilla.interfaces.nsIPrintSettings;
import org.mozilla.interfaces.nsIWebBrowser;
import org.mozilla.interfaces.nsIWebBrowserFind;
import org.mozilla.interfaces.nsIWebBrowserFocus;
import org.mozilla.interfaces.nsIWebBrowserPrint;
import org.mozilla.interfaces.nsIWebNavigation;

final class WebBrowserHelper {
    private nsIWebBrowser			webBrowser;
    private nsIInterfaceRequestor	interfaceRequestor;

    public WebBrowserHelper(nsIWebBrowser webBrowser) {
        this.webBrowser = webBrowser;
        // Requested once and kept, since most getters below go through it.
        this.interfaceRequestor =
            (nsIInterfaceRequestor) webBrowser.queryInterface("{033a1470-8b2a-11d3-af88-00a024ffc08c}");
    }


    /**
     * These two query the browser object directly instead of asking the requestor.
     */
    public nsIBaseWindow getBaseWindow() {
        return (nsIBaseWindow)webBrowser.queryInterface("{046bc8a0-8015-11d3-af70-00a024ffc08c}");
    }

    public nsIDocShellTreeItem getDocShellTreeItem() {
        return (nsIDocShellTreeItem)webBrowser.queryInterface("{7d935d63-6d2a-4600-afb5-9a4f7d68b825}");
    }

    public nsIDOMWindow getContentDOMWindow() {
        return webBrowser.getContentDOMWindow();
    }

    /**
     * Getters from here on go through the stored requestor; none of them caches its result.
     */
    public nsICommandManager getCommandManager() {
        return (nsICommandManager)
            interfaceRequestor.getInterface("{080d2001-f91e-11d4-a73c-f9242928207c}");
    }

    public nsIEditingSession getEditingSession() {
        return (nsIEditingSession)
            interfaceRequestor.getInterface("{d39fd2b4-3978-45d2-a4be-ba448171b61b}");
    }

    public nsIWebBrowserFocus getWebBrowserFocus() {
        return (nsIWebBrowserFocus)
            interfaceRequestor.getInterface("{9c5d3c58-1dd1-11b2-a1c9-f3699284657a}");
    }

    public nsIWebBrowserPrint getWebBrowserPrint() {
        return (nsIWebBrowserPrint)
            interfaceRequestor.getInterface("{9a7ca4b0-fbba-11d4-a869-00105a183419}");
    }

    public void print(nsIPrintSettings printSettings) {
        nsIWebBrowserPrint printer = getWebBrowserPrint();
        // No progress listener is passed, so nothing is reported back while printing.
        printer.print(printSettings, null);
    }

    public nsIWebNavigation getWebNavigation() {
        return (nsIWebNavigation)
            interfaceRequestor.getInterface("{f5d9e7b0-d930-11d3-b057-00a024ffc08c}");
    }

    public nsIWebBrowserFind getWebBrowserFind() {
        return (nsIWebBrowserFind)
            interfaceRequestor.getInterface("{2f977d44-5485-11d4-87e2-0010a4e75ef2}");
    }

    public nsIDocShell getDocShell() {
        return (nsIDocShell)
            interfaceRequestor.getInterface("{9f0c7461-b9a4-47f6-b88c-421dce1bce66}");
    }

    /**
     * Package-level access to the wrapped browser and its requestor for other classes in this
     * package.
     */
    nsIWebBrowser getWebBrowser() {
        return webBrowser;
    }

    nsIInterfaceRequestor getInterfaceRequestor() {
        return interfaceRequestor;
    }

}
