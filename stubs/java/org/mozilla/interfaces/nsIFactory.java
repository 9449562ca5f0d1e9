/*
 * Stand-in for the JavaXPCOM interface nsIFactory of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIFactory extends nsISupports {
	String NS_IFACTORY_IID = "{00000001-0000-0000-c000-000000000046}";

	nsISupports createInstance(nsISupports outer, String iid);
	void lockFactory(boolean lock);
}
