/*
 * Stand-in for the JavaXPCOM interface nsIProtocolHandler of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIProtocolHandler extends nsISupports {
	String getScheme();
	int getDefaultPort();
	long getProtocolFlags();
	nsIURI newURI(String spec, String originCharset, nsIURI baseURI);
	nsIChannel newChannel(nsIURI uri);
	boolean allowPort(int port, String scheme);
}
