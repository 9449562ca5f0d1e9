/*
 * Stand-in for the JavaXPCOM interface nsIEditorStyleSheets of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIEditorStyleSheets extends nsISupports {
	void addOverrideStyleSheet(String url);
	void removeOverrideStyleSheet(String url);
	void enableStyleSheet(String url, boolean enable);
	void replaceStyleSheet(String url);
	void removeStyleSheet(String url);
	void addStyleSheet(String url);
}
