/*
 * The platform constructs the plug-in, and getDefault returns the last instance built, or null
 * before any is built.
 */
package com.solbera.xulrunner.configuration;

import org.eclipse.core.runtime.Plugin;

/**
 * The plug-in activator.
 */
public class Activator extends Plugin {

	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	public static Activator getDefault() {
		return plugin;
	}
}
