/*
 * Stand-in for the JavaXPCOM interface nsIComponentManager of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIComponentManager extends nsISupports {
	nsISupports createInstance(String cid, nsISupports outer, String iid);
	nsISupports getClassObject(String cid, String iid);
}
