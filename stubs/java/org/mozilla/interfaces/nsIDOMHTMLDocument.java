/*
 * Stand-in for the JavaXPCOM interface nsIDOMHTMLDocument of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIDOMHTMLDocument extends nsIDOMDocument {
	void close();
	nsIDOMHTMLCollection getAnchors();
	nsIDOMHTMLCollection getApplets();
	nsIDOMHTMLElement getBody();
	String getCookie();
	nsIDOMNodeList getElementsByName(String elementName);
	nsIDOMHTMLCollection getForms();
	nsIDOMHTMLCollection getImages();
	nsIDOMHTMLCollection getLinks();
	String getReferrer();
	String getTitle();
	String getURL();
	void setBody(nsIDOMHTMLElement body);
	void setCookie(String cookie);
	void setTitle(String title);
}
