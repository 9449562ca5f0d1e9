/*
 * Holds one native command-parameter object, created through the component manager at
 * construction, and offers typed setters and getters over it. The getters catch any exception from
 * the native read and return null, so a missing key and a failed read look the same to callers.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsICommandParams;
import org.mozilla.interfaces.nsIComponentManager;

public class CommandParamsHelper {

	/**
	 * Class id passed to createInstance.
	 */
	private static final String NS_ICOMMANDPARAMS_CID = "F7FA4581-238E-11D5-A73C-AB64FB68F2BC";
	
	nsICommandParams commandParams;
	
	public CommandParamsHelper(nsIComponentManager componentManager) {
		commandParams = (nsICommandParams) componentManager.createInstance(
				NS_ICOMMANDPARAMS_CID, null, "{83f892cf-7ed3-490e-967a-62640f3158e1}");
	}

	public nsICommandParams getCommandParams() {
		return commandParams;
	}

	public void setCStringValue(String key, String value) {
		commandParams.setCStringValue(key, value);
	}
	
	public void setBooleanValue(String key, Boolean value) {
		commandParams.setBooleanValue(key, value);
	}

	public String getCStringValue(String key) {
		try {
			return commandParams.getCStringValue(key);
		} catch (Exception e) {
			return null;
		}
	}

	public Boolean getBooleanValue(String key) {
		try {
			// Boxes the native boolean so that null can signal failure.
			return new Boolean(commandParams.getBooleanValue(key));
		} catch (Exception e) {
			return null;
		}
	}
}
