/*
 * Calls come in pairs around each transaction: first an about-to call, in which the listener may
 * cancel it, then a done call. A cancelled transaction gets no done call.
 */
package com.solbera.swt.composer;

/**
 * Hears each transaction before and after it is performed or revoked.
 */
public interface ITransactionListener {

	public void aboutToPerformTransaction(ITransactionManager manager, ITransaction transaction);

	public void transactionPerformed(ITransactionManager manager, ITransaction transaction);

	public void aboutToRevokeTransaction(ITransactionManager manager, ITransaction transaction);

	public void transactionRevoked(ITransactionManager manager, ITransaction transaction);
}
