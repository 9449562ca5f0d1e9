/*
 * Wraps a native transaction as an aggregate edit whose getType returns 0.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsITransaction;

class EditAggregateTxn extends TransactionImpl {
	protected EditAggregateTxn( nsITransaction transaction ) {
		super( transaction );
	}

	public int getType() {
		return 0;
	}
}
