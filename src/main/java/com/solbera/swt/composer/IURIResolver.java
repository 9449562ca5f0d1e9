/*
 * One call per loaded resource, returning the URI to load instead, or null.
 */
package com.solbera.swt.composer;

import java.net.URI;

/**
 * Resolves the URI of each resource the document loads. A relative URI comes for a local file that
 * does not exist; null keeps the URI as it was.
 */
public interface IURIResolver {

	public URI resolve(URI uri);
}
