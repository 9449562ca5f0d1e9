/*
 * Stand-in for the JavaXPCOM interface nsICommandManager of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsICommandManager extends nsISupports {
	boolean isCommandEnabled(String command, nsIDOMWindow window);
	void doCommand(String command, nsICommandParams params, nsIDOMWindow window);
	void getCommandState(String command, nsIDOMWindow window, nsICommandParams params);
}
