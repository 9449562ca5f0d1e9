/*
 * Stand-in for the JavaXPCOM interface nsIDocShell of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIDocShell extends nsISupports {
}
