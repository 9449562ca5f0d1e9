/*
 * Wraps a native protocol handler so that calls to it pass through this object first. Scheme,
 * port, flag and URI calls are forwarded to the wrapped handler. newChannel first asks
 * URIResolveHelper for a channel and uses the wrapped handler only when none is produced.
 * File-specific calls and getWeakReference query the wrapped object for the matching interface on
 * every call, so nothing is cached.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIChannel;
import org.mozilla.interfaces.nsIFile;
import org.mozilla.interfaces.nsIFileProtocolHandler;
import org.mozilla.interfaces.nsIProtocolHandler;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsISupportsWeakReference;
import org.mozilla.interfaces.nsIURI;
import org.mozilla.xpcom.XPCOMException;

@SuppressWarnings("restriction")
public class ProtocolHandler 
    implements nsIFileProtocolHandler, nsISupportsWeakReference {
  private nsIProtocolHandler protocolHandler;
  
  ProtocolHandler(nsIProtocolHandler protocolHandler) {
    this.protocolHandler = protocolHandler;
  }

  /**
   * Returns this object for the weak-reference id also used in getISupportsWeakReference, for the
   * protocol-handler id used in getProtocolHandler, and for the base nsISupports id.
   */
  public nsISupports queryInterface(String uuid) {
    if ("{9188bc86-f92e-11d2-81ef-0060083a0bcf}"
        .equals(uuid)) {
      return this;
    }
    if (nsISupports.NS_ISUPPORTS_IID
        .equals(uuid)) {
      return this;
    }
    if ("{15fd6940-8ea7-11d3-93ad-00104ba0fd40}"
        .equals(uuid)) {
      return this;
    }
    // For the file-handler id the wrapped object's file handler is returned, not this wrapper, so
    // the file calls bypass this class.
    if ("{255602ea-c31f-4d29-8f35-905ead3f76f4}"
        .equals(uuid)) {
      return getFileProtocolHandler();
    }
    
    // NS_ERROR_NO_INTERFACE
    throw new XPCOMException(2147500034L);
  }

  /**
   * Queried anew on every call; the result is not stored.
   */
  private nsIProtocolHandler getProtocolHandler() {
    return (nsIProtocolHandler) protocolHandler
        .queryInterface("{15fd6940-8ea7-11d3-93ad-00104ba0fd40}");
  }
  public String getScheme() {
    return getProtocolHandler().getScheme();
  }

  public int getDefaultPort() {
    return getProtocolHandler().getDefaultPort();
  }

  public long getProtocolFlags() {
    return getProtocolHandler().getProtocolFlags();
  }

  public nsIURI newURI(String spec, String originCharset, nsIURI baseURI) {
    return getProtocolHandler().newURI(spec, originCharset, baseURI);
  }

  public nsIChannel newChannel(nsIURI uri) {
    nsIChannel channel = null;
    try {
      // Any channel from URIResolveHelper takes priority over the wrapped handler.
      channel = URIResolveHelper.newChannel(uri);
    } catch (XPCOMException e) {
      // An XPCOMException is printed and swallowed, leaving channel null so the fallback below
      // runs.
      e.printStackTrace();
    }
    if (channel == null)
      channel = getProtocolHandler().newChannel(uri);
    return channel;
  }

  public boolean allowPort(int port, String scheme) {
    return getProtocolHandler().allowPort(port, scheme);
  }
  
  /**
   * Like getProtocolHandler, this queries the wrapped object on every call and casts the result.
   */
  private nsIFileProtocolHandler getFileProtocolHandler() {
    return (nsIFileProtocolHandler) protocolHandler
        .queryInterface("{255602ea-c31f-4d29-8f35-905ead3f76f4}");
  }
  
  public nsIURI newFileURI(nsIFile file) {
    return getFileProtocolHandler().newFileURI(file);
  }

  public String getURLSpecFromFile(nsIFile file) {
    return getFileProtocolHandler().getURLSpecFromFile(file);
  }

  public nsIFile getFileFromURLSpec(String urlSpec) {
    return getFileProtocolHandler().getFileFromURLSpec(urlSpec);
  }

  public nsIURI readURLFile(nsIFile file) {
    return getFileProtocolHandler().readURLFile(file);
  }
  
  private nsISupportsWeakReference getISupportsWeakReference() {
    return (nsISupportsWeakReference) protocolHandler.queryInterface("{9188bc86-f92e-11d2-81ef-0060083a0bcf}");
  }
  /**
   * The weak reference comes from the wrapped handler, not from this wrapper.
   */
  public nsISupports getWeakReference() {
    return getISupportsWeakReference().getWeakReference();
  }
}
