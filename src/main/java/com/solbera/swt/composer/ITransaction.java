/*
 * Listeners read the type code to cast a transaction down to the delete interfaces, and they may
 * cancel it before it is performed or revoked.
 */
package com.solbera.swt.composer;

/**
 * One editing transaction, as transaction listeners see it.
 */
public interface ITransaction {

	/**
	 * Type code: 7 for IDeleteElementTransaction, 8 for IDeleteRangeTransaction, 0 for the others.
	 */
	public int getType();

	/**
	 * Called in aboutToPerformTransaction or aboutToRevokeTransaction, stops the transaction.
	 */
	public void cancel();

	public boolean isCancelled();

	public boolean isTransient();
}
