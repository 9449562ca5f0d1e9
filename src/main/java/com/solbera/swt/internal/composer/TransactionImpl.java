/*
 * Wraps Gecko editor transactions for the composer's ITransaction API. getTransaction reads a
 * transaction's description and picks a subclass from the part before any colon, falling back to
 * an anonymous wrapper of type 0. Equality uses a cached nsISupports view. cancel only sets a
 * Java-side flag, which isCancelled reads back.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.composer.ITransaction;

import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsITransaction;
import org.mozilla.interfaces.nsPIEditorTransaction;

public abstract class TransactionImpl implements ITransaction {
	private static final String PLACEHOLDER_NAME = "PlaceholderTxn";
	private static final String EDITAGGREGATE_NAME = "EditAggregateTxn";
	private static final String DELETE_ELEMENT_NAME = "DeleteElementTxn";
	private static final String DELETE_RANGE_NAME = "DeleteRangeTxn";

	protected nsITransaction transaction;
	private boolean cancelled;
	IDOMDirtyListener dirtyListener;
	private nsISupports support;

	protected TransactionImpl(nsITransaction transaction) {
		this.transaction = transaction;
	}

	public static TransactionImpl getTransaction(nsITransaction transaction) {
		nsPIEditorTransaction piTransaction = (nsPIEditorTransaction) transaction
				.queryInterface("{4f18ada2-0ddc-11d5-9d3a-0060b0f8baff}");

		// Transactions that do not offer this interface get no wrapper, and callers receive null.
		if (piTransaction == null)
			return null;

		String name = piTransaction.getTxnDescription();
		// A description such as "DeleteRangeTxn: details" is cut to "DeleteRangeTxn" before
		// matching; a name without a colon is used whole.
		int index = name.indexOf(':');
		if (index != -1)
			name = name.substring(0, index);

		if (PLACEHOLDER_NAME.equals(name))
			return new PlaceholderTxn(transaction);
		else if (EDITAGGREGATE_NAME.equals(name))
			return new EditAggregateTxn(transaction);
		else if (DELETE_ELEMENT_NAME.equals(name))
			return new DeleteElementTxn(transaction);
		else if (DELETE_RANGE_NAME.equals(name))
			return new DeleteRangeTxn(transaction);
		else
			return new TransactionImpl(transaction) {
				// Unknown transaction kinds report type 0.
				public int getType() {
					return 0;
				}
			};
	}	

	/**
	 * Cached on first call. Two wrappers are equal when their transactions yield the same
	 * nsISupports object.
	 */
	public nsISupports getSupport() {
		if (support == null) {
			support = transaction.queryInterface(nsISupports.NS_ISUPPORTS_IID);
		}
		return support;
	}

	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof TransactionImpl))
			return false;
		return getSupport().equals(((TransactionImpl) obj).getSupport());
	}

	public int hashCode() {
		return getSupport().hashCode();
	}

	public void cancel() {
		// Only marks this wrapper; nothing is sent to Gecko here.
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isTransient() {
		return transaction.getIsTransient();
	}

	protected nsPIEditorTransaction getPiTransaction() {
		return (nsPIEditorTransaction) transaction.queryInterface("{4f18ada2-0ddc-11d5-9d3a-0060b0f8baff}");
	}
}
