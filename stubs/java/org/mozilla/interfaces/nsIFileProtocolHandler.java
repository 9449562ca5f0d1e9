/*
 * Stand-in for the JavaXPCOM interface nsIFileProtocolHandler of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIFileProtocolHandler extends nsIProtocolHandler {
	nsIURI newFileURI(nsIFile file);
	String getURLSpecFromFile(nsIFile file);
	nsIFile getFileFromURLSpec(String url);
	nsIURI readURLFile(nsIFile file);
}
