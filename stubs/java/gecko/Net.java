/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: its networking,
 * the io-service and the file, http and default protocol handlers with their channels (a channel
 * reads its resource's bytes: a file from disk, anything else through java.net.URL).
 */
package gecko;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.mozilla.interfaces.*;
import org.mozilla.xpcom.XPCOMException;

final class Net {
	static final String PROTOCOL = "@mozilla.org/network/protocol;1?name=";
	static final long NS_ERROR_MALFORMED_URI = 0x804B000AL;
	static final String PROTOCOL_HANDLER_IID = "{15fd6940-8ea7-11d3-93ad-00104ba0fd40}";

	private Net() {
	}

	static void register(Components components) {
		components.register("gecko-io-service", "@mozilla.org/network/io-service;1", IOService::new);
		for (String scheme : new String[] { "file", "http", "default" })
			components.register("gecko-protocol-" + scheme, PROTOCOL + scheme, () -> new Handler(scheme));
	}

	/**
	 * Loads what a page needs: each img src, script src and link href. One that fails is left out.
	 */
	static void loadResources(DomDocument document) {
		org.w3c.dom.NodeList all = document.doc().getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			org.w3c.dom.Element element = (org.w3c.dom.Element) all.item(i);
			String name = Html.name(element);
			String attribute = name.equals("link") ? "href" : name.equals("img") || name.equals("script") ? "src" : null;
			if (attribute != null && element.hasAttribute(attribute)) load(document, element.getAttribute(attribute));
		}
	}

	/**
	 * Reads the resource at the spec, relative to the document's URL, through the protocol handler
	 * that the factory registered for its scheme makes ("default" where the scheme has none); null
	 * when it can't be read.
	 */
	static byte[] load(DomDocument document, String spec) {
		try {
			nsIURI uri = newURI(spec, new Uri(new URI(document.url)));
			Components components = Components.get();
			String cid;
			try {
				cid = components.contractIDToCID(PROTOCOL + uri.getScheme());
			} catch (XPCOMException noHandler) {
				cid = components.contractIDToCID(PROTOCOL + "default");
			}
			nsIProtocolHandler handler = (nsIProtocolHandler) components.createInstance(cid, null, PROTOCOL_HANDLER_IID);
			try (InputStream in = handler.newChannel(uri).open()) {
				return in.readAllBytes();
			}
		} catch (Exception e) {
			return null;
		}
	}

	static nsIURI newURI(String spec, nsIURI base) {
		try {
			URI uri = base == null ? new URI(spec) : new URI(base.getSpec()).resolve(new URI(spec));
			return new Uri(uri);
		} catch (Exception e) {
			throw new XPCOMException(NS_ERROR_MALFORMED_URI);
		}
	}

	static class IOService extends Supports implements nsIIOService {
		public nsIURI newURI(String spec, String originCharset, nsIURI baseURI) {
			// originCharset is ignored here, while Gecko uses it to encode non-ASCII characters in
			// the spec.
			return Net.newURI(spec, baseURI);
		}
	}

	static class Uri extends Supports implements nsIURL {
		final URI uri;

		Uri(URI uri) {
			this.uri = uri;
		}

		public String getSpec() {
			return uri.toString();
		}

		public String getScheme() {
			return uri.getScheme();
		}
	}

	static class Handler extends Supports implements nsIProtocolHandler {
		private final String scheme;

		Handler(String scheme) {
			this.scheme = scheme;
		}

		public String getScheme() {
			return scheme;
		}

		public int getDefaultPort() {
			return scheme.equals("http") ? 80 : -1;
		}

		public long getProtocolFlags() {
			// Always 0 in this stub, whereas Gecko's file and http handlers report flags such as
			// URI_STD.
			return 0;
		}

		public nsIURI newURI(String spec, String originCharset, nsIURI baseURI) {
			return Net.newURI(spec, baseURI);
		}

		public nsIChannel newChannel(nsIURI uri) {
			// Takes only this stub's own Uri; any other nsIURI throws ClassCastException, where
			// Gecko accepts any URI.
			return new Channel(((Uri) uri).uri);
		}

		public boolean allowPort(int port, String scheme) {
			return port == getDefaultPort();
		}
	}

	static class Channel extends Supports implements nsIChannel {
		private final URI uri;

		Channel(URI uri) {
			this.uri = uri;
		}

		public InputStream open() {
			try {
				return "file".equals(uri.getScheme()) ? Files.newInputStream(Paths.get(uri)) : uri.toURL().openStream();
			} catch (IOException | IllegalArgumentException e) {
				throw new UncheckedIOException(new IOException("can't read " + uri, e));
			}
		}
	}
}
