/*
 * Decorates a native factory so that each instance it creates comes back wrapped in a
 * WrappedDocument. queryInterface answers only the nsISupports and nsIFactory ids, returning this
 * object; any other id gets an XPCOMException with a fixed error code.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIFactory;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.xpcom.XPCOMException;

public class DocumentFactory implements nsIFactory {

	private nsIFactory wrappedFactory;

	DocumentFactory( nsIFactory wrappedFactory ) {
		this.wrappedFactory = wrappedFactory;			
	}

	public nsISupports queryInterface(String aIID) {
		if( nsISupports.NS_ISUPPORTS_IID.equals( aIID ) ) {
			return this;
		} else if( nsIFactory.NS_IFACTORY_IID.equals( aIID ) ) {
			return this;
		} else {						
			throw new XPCOMException( 2147500034L );
		}
	}

	public nsISupports createInstance(nsISupports outer, String iid) {
		// Prints the requested interface id to standard output before delegating.
		System.out.println("* " + iid); //$NON-NLS-1$
    	// The delegate's result is cast to nsIDOMDocument, so any other type fails with
    	// ClassCastException.
    	return new WrappedDocument((nsIDOMDocument) 
    		wrappedFactory.createInstance(outer, iid));
	}

	public void lockFactory(boolean lock) {
	}
}
