/*
 * Stand-in for JavaXPCOM's Mozilla class, the entry point to the Gecko engine's component and
 * service managers; here they are the engine stand-in's (stubs/java/gecko).
 */
package org.mozilla.xpcom;

import gecko.Components;

import org.mozilla.interfaces.nsIComponentManager;
import org.mozilla.interfaces.nsIComponentRegistrar;
import org.mozilla.interfaces.nsIServiceManager;

public class Mozilla {
	private static final Mozilla instance = new Mozilla();

	public static Mozilla getInstance() {
		return instance;
	}

	/**
	 * Unlike JavaXPCOM, these getters need no initialize or initXPCOM call first.
	 */
	public nsIComponentManager getComponentManager() {
		return Components.get();
	}

	public nsIServiceManager getServiceManager() {
		return Components.get();
	}

	public nsIComponentRegistrar getComponentRegistrar() {
		return Components.get();
	}
}
