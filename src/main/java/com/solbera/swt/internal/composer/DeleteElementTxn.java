/*
 * Wraps a native transaction as a delete-element transaction whose getType reports the fixed code
 * 7.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.composer.IDeleteElementTransaction;

import org.mozilla.interfaces.nsITransaction;
import org.w3c.dom.Node;

class DeleteElementTxn extends TransactionImpl implements IDeleteElementTransaction {
	protected DeleteElementTxn( nsITransaction transaction ) {
		super( transaction );
	}
	
	public int getType() {
		return 7;
	}
	
	public Node getNode() {
		/* TODO DeleteElementTxn.getNode */
		return null;
	}
}
