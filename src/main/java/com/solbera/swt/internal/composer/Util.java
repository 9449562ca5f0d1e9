/*
 * Static helpers that fetch Mozilla services by contract ID through the global service manager:
 * one sets a window's cursor through its chrome-window interface, one creates print settings, and
 * one returns the font enumerator. Each call performs a fresh lookup and nothing is cached.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIDOMChromeWindow;
import org.mozilla.interfaces.nsIDOMWindow;
import org.mozilla.interfaces.nsIFontEnumerator;
import org.mozilla.interfaces.nsIPrintOptions;
import org.mozilla.interfaces.nsIPrintSettings;
import org.mozilla.interfaces.nsIServiceManager;
import org.mozilla.xpcom.Mozilla;

final class Util {
    private static final String NS_PRINTSETTINGSSERVICE_CONTRACTID =
        "@mozilla.org/gfx/printsettings-service;1";

    private static final String NS_FONT_ENUMERATOR_CONTRACTID =
        "@mozilla.org/gfx/fontenumerator;1";

    /**
     * The cast assumes the window answers the requested chrome-window interface.
     */
    public static void setCursor(nsIDOMWindow domWindow, String cursor) {
        nsIDOMChromeWindow chromeWindow
            = (nsIDOMChromeWindow)domWindow.queryInterface("{445fa0fc-2151-4cb4-83d3-34c3e39453de}");
        chromeWindow.setCursor(cursor);
    }

    /**
     * The service is fetched on every call; the returned settings can be passed to
     * WebBrowserHelper.print.
     */
    public static nsIPrintSettings createPrintSettings() {
        Mozilla xpcom = Mozilla.getInstance();
        nsIServiceManager servMgr = xpcom.getServiceManager();
        nsIPrintOptions printOptions = (nsIPrintOptions) servMgr.
            getServiceByContractID(NS_PRINTSETTINGSSERVICE_CONTRACTID,
                                   "{d9948a4d-f49c-4456-938a-acda2c8d7741}");
        return printOptions.createPrintSettings(); 
    }

    /**
     * The service is returned as the manager gives it, without caching.
     */
    public static nsIFontEnumerator getFontEnumerator() {
        Mozilla xpcom = Mozilla.getInstance();
        nsIServiceManager servMgr = xpcom.getServiceManager();
        return (nsIFontEnumerator)servMgr.
            getServiceByContractID(NS_FONT_ENUMERATOR_CONTRACTID,
                                   "{a6cf9114-15b3-11d2-932e-00805f8add32}");
    }
}
