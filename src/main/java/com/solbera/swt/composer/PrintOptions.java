/*
 * A plain holder of public fields; unset strings stay null and shrinkToFit stays false.
 */
package com.solbera.swt.composer;

/**
 * Options of HyperComposer.print. header and footer hold up to three tab-separated parts: left,
 * center and right.
 */
public class PrintOptions {
	public String documentURL;
	public String header;
	public String footer;
	public boolean shrinkToFit;
}
