/*
 * Wraps a native transaction through TransactionImpl and reports type 0 from getType.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsITransaction;

@SuppressWarnings("restriction")
class PlaceholderTxn extends TransactionImpl {
	protected PlaceholderTxn(nsITransaction wrappedObj) {
		super(wrappedObj);
	}
	public int getType() {
		return 0;
	}
}
