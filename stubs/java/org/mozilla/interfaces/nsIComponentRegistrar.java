/*
 * Stand-in for the JavaXPCOM interface nsIComponentRegistrar of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIComponentRegistrar extends nsISupports {
	String contractIDToCID(String contractID);
	void unregisterFactory(String cid, nsIFactory factory);
	void registerFactory(String cid, String className, String contractID, nsIFactory factory);
}
