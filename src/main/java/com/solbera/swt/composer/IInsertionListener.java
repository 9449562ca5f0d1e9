/*
 * A single callback that receives a changeable InsertionEvent for each pending insertion.
 */
package com.solbera.swt.composer;

/**
 * Sees each insertion of HTML before it is made; it may change the event or set doit to false.
 */
public interface IInsertionListener {

	public void notifyOfInsertion(InsertionEvent event);
}
