/*
 * Acts as an XPCOM factory that hands out a new ProtocolHandler, built around the same wrapped
 * native handler, each time createInstance is asked for the protocol-handler interface id. Any
 * other id, in either createInstance or queryInterface, throws the same XPCOMException code. The
 * outer argument is ignored and lockFactory does nothing.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIFactory;
import org.mozilla.interfaces.nsIProtocolHandler;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.xpcom.XPCOMException;

@SuppressWarnings("restriction")
public class ProtocolHandlerFactory implements nsIFactory {
  private nsIProtocolHandler protocolHandler;
  
  ProtocolHandlerFactory(nsIProtocolHandler protocolHandler) {
    this.protocolHandler = protocolHandler;
  }
  public nsISupports queryInterface(String uuid) {
    if (nsISupports.NS_ISUPPORTS_IID.equals(uuid))
      return this;
    if (nsIFactory.NS_IFACTORY_IID.equals(uuid))
      return this;
    // NS_ERROR_NO_INTERFACE
    throw new XPCOMException(2147500034L);
  }

  public nsISupports createInstance(nsISupports outer, String iid) {
    if("{15fd6940-8ea7-11d3-93ad-00104ba0fd40}".equals(iid)) 
      return new ProtocolHandler(protocolHandler);
    throw new XPCOMException(2147500034L);
  }
  
  public void lockFactory(boolean lock) {
  }

}
