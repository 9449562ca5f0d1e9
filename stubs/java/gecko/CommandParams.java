/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the parameters
 * and states of a command, a map of named values. Reading a name that was never set throws.
 */
package gecko;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.interfaces.nsICommandParams;
import org.mozilla.xpcom.XPCOMException;

class CommandParams extends Supports implements nsICommandParams {
	private final Map<String, Object> values = new HashMap<>();

	private Object get(String name) {
		Object value = values.get(name);
		if (value == null) throw new XPCOMException(NS_ERROR_FAILURE);
		return value;
	}

	public void setCStringValue(String name, String value) {
		values.put(name, value);
	}

	public void setBooleanValue(String name, boolean value) {
		values.put(name, value);
	}

	public String getCStringValue(String name) {
		return String.valueOf(get(name));
	}

	public boolean getBooleanValue(String name) {
		Object value = get(name);
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString());
	}

	/** A string parameter, or the default when it is not set. */
	String string(String name, String byDefault) {
		Object value = values.get(name);
		return value == null ? byDefault : value.toString();
	}
}
