/*
 * Stand-in for the JavaXPCOM interface nsISupports of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsISupports {
	String NS_ISUPPORTS_IID = "{00000000-0000-0000-c000-000000000046}";

	nsISupports queryInterface(String iid);
}
