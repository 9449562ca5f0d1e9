/*
 * Stand-in for the JavaXPCOM interface nsIDOMKeyEvent of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIDOMKeyEvent extends nsIDOMEvent {
	long getCharCode();
	long getKeyCode();
	boolean getAltKey();
	boolean getCtrlKey();
	boolean getShiftKey();
	boolean getMetaKey();
}
