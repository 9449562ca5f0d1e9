/*
 * Stand-in for the JavaXPCOM interface nsIIOService of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIIOService extends nsISupports {
	nsIURI newURI(String spec, String originCharset, nsIURI baseURI);
}
