/*
 * Wraps a native transaction as a delete-range transaction whose getType reports the fixed code 8.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.composer.IDeleteRangeTransaction;

import org.mozilla.interfaces.nsITransaction;
import org.w3c.dom.ranges.Range;

class DeleteRangeTxn extends TransactionImpl implements IDeleteRangeTransaction {
	protected DeleteRangeTxn( nsITransaction transaction ) {
		super( transaction );
	}

	public int getType() {
		return 8;
	}
	
	public Range getRange() {
		/* TODO DeleteRangeTxn.getRange */
		return null;
	}
}
