/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: a DOM event, as
 * mutation event (from the JDK DOM) or key event (from the view).
 */
package gecko;

import org.mozilla.interfaces.nsIDOMEventTarget;
import org.mozilla.interfaces.nsIDOMKeyEvent;
import org.mozilla.interfaces.nsIDOMMutationEvent;
import org.mozilla.interfaces.nsIDOMNode;

class DomEvent extends Supports implements nsIDOMMutationEvent, nsIDOMKeyEvent {
	final String type;
	final DomNode target;
	nsIDOMNode related;
	String attrName, prevValue, newValue;
	int attrChange;
	long charCode, keyCode;
	boolean alt, ctrl, shift, meta;

	DomEvent(String type, DomNode target) {
		this.type = type;
		this.target = target;
	}

	public String getType() {
		return type;
	}

	public nsIDOMEventTarget getTarget() {
		return target;
	}

	public nsIDOMNode getRelatedNode() {
		return related;
	}

	public String getPrevValue() {
		return prevValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public String getAttrName() {
		return attrName;
	}

	public int getAttrChange() {
		return attrChange;
	}

	public long getCharCode() {
		return charCode;
	}

	public long getKeyCode() {
		return keyCode;
	}

	public boolean getAltKey() {
		return alt;
	}

	public boolean getCtrlKey() {
		return ctrl;
	}

	public boolean getShiftKey() {
		return shift;
	}

	public boolean getMetaKey() {
		return meta;
	}
}
