/*
 * Stand-in for the JavaXPCOM interface nsICommandParams of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsICommandParams extends nsISupports {
	void setCStringValue(String name, String value);
	void setBooleanValue(String name, boolean value);
	String getCStringValue(String name);
	boolean getBooleanValue(String name);
}
